/*
 * Contract for loading a table of contents from a location, with the outcome reported through
 * Callback's success or error method.
 */
package app.content;

import app.issue.cache.TableOfContents;
import app.error.ErrorBundle;

public interface FileTask extends Runnable {
    void load(String location, Callback callback);

    interface Callback {
        void onSuccess(TableOfContents contents);
        void onError(ErrorBundle errorBundle);
    }
}
