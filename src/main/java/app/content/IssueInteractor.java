/*
 * Contract for a runnable issue loader with load, refresh, reset and destroy, reporting loads,
 * updates, changes and errors through a five-method callback.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.AppBundleContainer;

public interface IssueInteractor extends Runnable {

    void load(Callback callback, String issueId, boolean hasFilter);

    void destroy();

    void reset();

    void refresh(Callback callback);

    /** Stops reporting to the callback, if it is the current one. */
    void removeCallback(Callback callback);

    interface Callback {

        void onError(ErrorBundle errorBundle);

        void onIssue(AppBundleContainer result);

        void onUpdateRequired();

        void onIssueLoaded(AppBundleContainer result);

        void onIssueChanged();
    }
}
