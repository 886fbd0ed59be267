package app.view;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.model.AppAccountList;
import app.model.Product;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

/**
 * Presenter contract that links an activity and view to issue actions, messages and analytics
 * tracking.
 */
public interface IssuePresenter {

    void attachListener(AppAccountList listener);

    void attachView(IssueView view);

    /**
     * bindActivity and unbindActivity are meant as a pair; the activity given to one should later
     * be given to the other.
     */
    void bindActivity(Activity activity);

    void closeActivity(Activity activity);

    /**
     * The position is the index of the issue in the list being shown, passed along with it.
     */
    void deleteIssue(PPIssue issue, int position);

    void hideSnackbar(String message, String type);

    void logEvent(String category, String label, String value);

    void openActivity(Activity activity);

    void openIssue(PPIssue issue, int position);

    void openIssueAt(PPIssue issue, String pageId, String position);

    /**
     * Page and position are given as strings, while the orientation is an int.
     */
    void openIssueAtPosition(PPIssue issue, String pageId, String position, String source, int orientation);

    void openIssueFromSource(PPIssue issue, int position, String source);

    void openIssueWithAction(PPIssue issue, int position, String action);

    void openIssueWithPage(PPIssue issue, int position, String pageId);

    void previewIssue(PPIssue issue, int position);

    void refreshIssue(PPIssue issue);

    void saveIssue(PPIssue issue, String position, String orientation, String state);

    void setDownloadState(boolean isDownloading, String progress);

    void shareIssue(String pageId, String position, String orientation, String share, String state);

    void showAlert(String title, String message);

    void showDialog(String title, String message);

    void showError(String title, String message);

    /**
     * BrowserUrlReceiver calls this with state "web" and a type of "web/" followed by the URL,
     * passing the current activity.
     */
    void showFragment(String state, String type, FragmentActivity manager);

    void showIssue(PPIssue issue, int position);

    void showLinks(List<Product> links);

    void showMessage(String title, String promo);

    void showNotification(String itemId, String modificationDate, String position);

    void showProgress(String progress, String total);

    /**
     * The type tells hideSnackbar which snackbar to remove, so the same message and type are
     * passed to both.
     */
    void showSnackbar(String message, String type);

    void showTitle(String title);

    void showToast(String message, String auth);

    void showUrl(String url);

    void trackAction(String action, String label);

    void trackDownload(String itemId, String method, String status, String price, String currency, String source);

    void trackError(String eventType, String region, String config);

    void trackEvent(String eventType, String region);

    void trackEventWithValue(String issueCount, String source, int publicationCount);

    void trackPage(String mode, String pageName, int state);

    void trackProgress(String currency, String method, int status);

    /**
     * Event properties are passed as a map of names to any values.
     */
    void trackProperties(String eventType, Map<String, Object> config);

    void trackPurchase(String issueNumber, String type, String price, String currency, String method);

    void trackPurchaseResult(String eventType, String region, String state, String message, String errorCode, String details);

    void trackReading(String publicationId, String totalIssues, String totalCount, String method);

    void trackScreen(String region, String subscribed);

    void trackSearch(String type, String source, String config, String state);

    void trackShare(String network, String channel, String itemId, String modificationDate, String position);

    void trackSubscription(String price, String currency, String period, String method, String status);

    void unbindActivity(Activity activity);

    void unlockIssue(PPIssue issue, int position);
}
