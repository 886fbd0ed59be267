/*
 * Drives a NewsstandView from a ReaderController for one selected index. A single callback object
 * is handed to the controller with every request, and it turns controller events into view calls.
 * Changing the index hides loading, calls repository.cancel() and sends a new command for that
 * index. Every callback path null-checks the view, so events that arrive after destroy() are
 * dropped. selectIndex, however, dereferences the view directly, so setView must come first.
 */
package app.presenter;

import android.content.Context;

import app.content.ReaderController;
import app.error.ErrorBundle;
import app.model.ArticleList;
import app.nav.BaseView;
import app.nav.NewsstandView;

public class FeedPresenter implements BasePresenter {
    private final ReaderController repository;
    /**
     * Defaults to 0, so calling setIndex(0) on a fresh presenter returns without loading anything.
     */
    private int selectedIndex;
    /**
     * Stays null until setView is called and becomes null again in destroy().
     */
    private NewsstandView view;

    public FeedPresenter(ReaderController repository) {
        this.repository = repository;
    }

    private void onLoadStart() {
        NewsstandView newsstandView = this.view;
        if (newsstandView != null) {
            newsstandView.onCategoryReady();
        }
    }

    private void onLoadEnd() {
        NewsstandView newsstandView = this.view;
        if (newsstandView != null) {
            newsstandView.clearSelection();
        }
        hideFeedIndicator();
    }

    /**
     * Always sends the current selectedIndex and the shared listener, and passes the flag through
     * unchanged.
     */
    private void requestFeed(boolean cacheFirst) {
        repository.sendCommand(selectedIndex, listener, cacheFirst);
    }

    /**
     * Registers the shared listener for the current index without sending a command;
     * reloadFeedFromCache relies on this.
     */
    private void cancelFeedRequest() {
        repository.register(selectedIndex, listener);
    }

    private void hideFeedIndicator() {
        BaseView baseView = this.view;
        if (baseView != null) {
            baseView.finish();
        }
    }

    private void showNoFeed() {
        NewsstandView newsstandView = this.view;
        if (newsstandView != null) {
            newsstandView.renderNoFeedList();
        }
        hideFeedIndicator();
    }

    private void notifyViewReady() {
        view.showEmpty();
    }

    /**
     * The error bundle must be non-null while a view is set. After the message is shown,
     * showNoFeed also finishes the indicator.
     */
    private void onItemsLoaded(ErrorBundle error) {
        BaseView baseView = this.view;
        if (baseView != null) {
            baseView.showError(error.getMessage());
        }
        showNoFeed();
    }

    /**
     * Created once per presenter as a field initializer. The same object goes with every request,
     * so each controller event reaches this presenter's current view.
     */
    private ReaderController.Callback listener = new ReaderController.Callback() {
        @Override
        public void onError(ErrorBundle bundle) {
            FeedPresenter.this.onItemsLoaded(bundle);
        }


        @Override
        public void onLoaded(ArticleList articles) {
            FeedPresenter.this.onItemUpdated(articles);
        }


        @Override
        public void onStart() {
            FeedPresenter.this.showNoFeed();
        }


        @Override
        public void onFinish() {
            FeedPresenter.this.onLoadStart();
        }


        @Override
        public void onUpdate(ArticleList articles) {
            FeedPresenter.this.onItemRemoved(articles);
        }

        @Override
        public void onCancel() {
            FeedPresenter.this.onLoadEnd();
        }
    };

    private void onItemUpdated(ArticleList articles) {
        NewsstandView newsstandView = this.view;
        if (newsstandView != null) {
            newsstandView.showCategory(articles);
        }
        hideFeedIndicator();
    }

    private void showContent() {
        BaseView baseView = this.view;
        if (baseView != null) {
            baseView.hideLoading2();
        }
    }

    private void onItemRemoved(ArticleList articles) {
        NewsstandView newsstandView = this.view;
        if (newsstandView != null) {
            newsstandView.selectCategory(articles);
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Calls repository.cancel() before requestFeed, so any earlier work is stopped before the
     * command for selectedIndex is sent.
     */
    public void reloadFeed(boolean cacheFirst) {
        repository.cancel();
        requestFeed(cacheFirst);
    }

    public void reloadFeedFromCache() {
        cancelFeedRequest();
    }

    public void refreshFeed(boolean cacheFirst) {
        showContent();
        reloadFeed(cacheFirst);
    }

    /**
     * The index is stored first because requestFeed reads selectedIndex. The steps run in this
     * order: hideLoading2, cancel, sendCommand with false, showEmpty, hideCategory. With no view
     * set, this throws on the showEmpty step.
     */
    public void selectIndex(int index) {
        this.selectedIndex = index;
        refreshFeed(false);
        notifyViewReady();
        this.view.hideCategory();
    }

    public void setView(NewsstandView view) {
        this.view = view;
    }

    /**
     * Selecting the index that is already current does nothing. For example, tapping index 2 twice
     * loads only once, because selectIndex is reached only when the index differs.
     */
    public void setIndex(int index) {
        if (index == this.selectedIndex) {
            return;
        }
        selectIndex(index);
    }

    @Override
    public void destroy() {
        // The view is cleared before the controller is released, so callbacks that come in late
        // stop at the null checks.
        this.view = null;
        repository.destroy();
    }

    @Override
    public void attach(Context context) {
        repository.pause();
    }
}
