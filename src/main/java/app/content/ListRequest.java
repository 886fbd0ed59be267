/*
 * Contract for a runnable feed-list request with a force-reload flag; load is an alias for
 * request.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.FeedList;

public interface ListRequest extends Runnable {
    void request(Callback callback, boolean shouldForceReload);

    default void load(Callback callback, boolean shouldForceReload) {
        request(callback, shouldForceReload);
    }

    /**
     * Implementers override either form of each result: onError or showError, onFeedsLoaded or
     * onChannelsLoaded, onEmpty or onFinished.
     */
    interface Callback {
        /**
         * Every default forwards to its alias or does nothing, so a callback that overrides
         * neither form of a pair silently ignores that result.
         */
        default void onError(ErrorBundle error) {
            showError(error);
        }

        default void showError(ErrorBundle error) {
        }

        default void onFeedsLoaded(FeedList result) {
            onChannelsLoaded(result);
        }

        default void onChannelsLoaded(FeedList result) {
        }

        default void onEmpty() {
            onFinished();
        }

        default void onFinished() {
        }
    }
}
