/*
 * Loads application bundles through an IssueInteractor and drives an ArticleView from the results.
 * selectApplication stores an id, clears the view's children and restarts loading: it hides the
 * loading indicator, resets the interactor, then calls load with the id and a reload flag. The
 * shared callback object sends each interactor event to the listener after a null check, so events
 * after destroy are ignored. broadcastApplicationSelected sends the stored bundle's Firebase URL,
 * project id and bundle id as a local broadcast.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.content.IssueInteractor;
import app.error.ErrorBundle;
import app.model.AppBundle;
import app.model.AppBundleContainer;
import app.nav.ArticleView;
import app.nav.BaseView;
import app.text.StringUtils;
import com.ralsavia.reader.util.FileUtils;

public class SignInPresenter implements BasePresenter {

    private final IssueInteractor controller;

    private ArticleView listener;

    private AppBundle application;

    /**
     * Set by selectApplication. When it is empty, an empty result shows the spinner instead of the
     * article.
     */
    private String applicationId;

    /**
     * One instance is passed to every load call and removed by detach; keeping it in a field lets
     * removeCallback find it.
     */
    private IssueInteractor.Callback callbacks = new IssueInteractor.Callback() {

        @Override
        public void onError(ErrorBundle error) {
            handleProgress(error);
        }

        @Override
        public void onIssue(AppBundleContainer container) {
            handleIssueError(container);
        }

        @Override
        public void onUpdateRequired() {
            // onUpdateRequired ends in the listener's onArticleReady, and onIssueChanged ends in
            // hideArticle.
            notifyListenerClosed();
        }

        @Override
        public void onIssueLoaded(AppBundleContainer container) {
            handleIssueSelected(container);
        }

        @Override
        public void onIssueChanged() {
            notifyListenerReady();
        }
    };

    /**
     * Constructor to use when building the SignInPresenter instances.
     */
    public SignInPresenter(IssueInteractor controller) {
        this.controller = controller;
    }

    private void notifyListenerReady() {
        if (listener != null) {
            listener.hideArticle();
        }
    }

    private void notifyListenerClosed() {
        if (listener != null) {
            listener.onArticleReady();
        }
    }

    private void dismissController(boolean reload) {
        if (controller != null) {
            // reset always comes before load on every path that restarts loading.
            controller.reset();
            controller.load(callbacks, applicationId, reload);
        }
    }

    private void detachCallbacks() {
        controller.removeCallback(callbacks);
    }

    private void finishSelection(boolean reload) {
        hideProgress();
        dismissController(reload);
    }

    private void handleIssueSelected(AppBundleContainer container) {

        if (listener != null) {
            // An empty container shows the spinner when the id is empty and the article otherwise,
            // and a container with bundles updates the preview. For example, selectApplication
            // with a non-empty id followed by an empty result shows the article.
            if (!container.hasBundles()) {
                if (StringUtils.isEmpty(applicationId)) {
                    listener.showSpinner();
                } else {
                    listener.showArticle();
                }
            } else {
                listener.updatePreview(container);
            }
        }
    }

    private void handleProgress(ErrorBundle error) {
        BaseView view = listener;
        if (view != null) {
            view.showError(error.getMessage());
        }
    }

    private void hideProgress() {
        BaseView view = listener;
        if (view != null) {
            view.hideLoading2();
        }
    }

    private void handleIssueError(AppBundleContainer container) {
        if (listener != null) {
            listener.showPreview(container);
        }
    }

    /**
     * Method to retrieve the active application.
     *
     * @return the current active application
     */
    public AppBundle getApplication() {
        return application;
    }

    /**
     * Public entry that restarts loading with the given reload flag.
     */
    public void finish(boolean reload) {

        finishSelection(reload);
    }

    public void broadcastApplicationSelected(Context context) {

        AppBundle application = this.application;
        // Does nothing until setApplication has supplied a bundle, or when context is null.
        if (application != null && context != null) {
            String firebaseUrl = application.getFirebaseUrl();
            String projectId = application.getProjectId();
            String bundleId = application.getBundleId();

            Intent intent = new Intent("SPSignInActivity.applicationSelected");
            intent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
            intent.putExtra("projectId", projectId);
            intent.putExtra("bundleId", bundleId);

            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    public void detach() {

        detachCallbacks();
    }

    public void selectDefault() {
        selectApplication("");
    }

    /**
     * Changes the current selection.
     */
    public void setApplication(AppBundle application) {
        this.application = application;
    }

    /**
     * Changes the current selection.
     */
    public void selectApplication(String publicationId) {

        this.applicationId = publicationId;

        // The listener must be set and its view must be a ViewGroup, because getContext and the
        // cast are used without checks before reloading.
        FileUtils.clearViews(listener.getContext(),(ViewGroup)listener.getView());

        finishSelection(false);
    }

    /**
     * Sets the listener for this presenter.
     *
     * @param listener the listener for events triggered from this presenter
     */
    public void setListener(ArticleView listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        // Not used
    }

    @Override
    public void destroy() {

        // The listener is cleared first, so callbacks that arrive during or after
        // controller.destroy are ignored.
        listener = null;
        controller.destroy();
    }

    @Override
    public void attach(Context context) {
        // Repeats the start-up steps: hide loading, show the current id as the subtitle, then
        // restart loading without forcing a reload.
        BaseView view = listener;

        if (view != null) {
            view.hideLoading2();
            listener.setSubtitle(applicationId);
        }

        finish(false);
    }
}
