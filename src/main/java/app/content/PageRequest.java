/*
 * Contract for a runnable paged search request returning a SearchHitList or an error.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.SearchHitList;

public interface PageRequest extends Runnable {

    void request(Callback callback, int page, String query);

    interface Callback {
        void onError(ErrorBundle error);
        void onResult(SearchHitList result);
    }
}
