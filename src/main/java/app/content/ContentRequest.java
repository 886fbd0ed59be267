/*
 * Contract for a runnable content request keyed by four ids, reporting failure or completion to a
 * callback.
 */
package app.content;

import app.error.ErrorBundle;

public interface ContentRequest extends Runnable {

    void request(String publicationId, String issueId, String articleId, String assetId, Callback callback, boolean hasFilter);

    interface Callback {
        void onError(ErrorBundle error);
        void onComplete();
    }
}
