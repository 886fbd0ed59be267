package app.content;

import app.error.ErrorBundle;
import app.model.FeedList;

/**
 * Loads the feed list; an empty list goes to onEmpty instead of onFeedsLoaded.
 */
public interface ListRequest extends Runnable {
    void request(Callback callback, boolean shouldForceReload);

    interface Callback {
        void onError(ErrorBundle error);
        void onFeedsLoaded(FeedList result);
        void onEmpty();
    }
}
