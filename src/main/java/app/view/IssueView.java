/*
 * Callbacks a view implements to show loading, refresh and download states, and to react to a
 * retry.
 */
package app.view;

public interface IssueView {

    void showLoading();

    void hideLoading();

    void setRefreshing(boolean isRefreshing);

    void onDownloadStarted();

    void onDownloadFinished();

    void onDownloadFailed();

    void onRetry();

}
