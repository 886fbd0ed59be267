/*
 * Declares the presenter contract for issue screens. It covers attaching views, activities and
 * listeners, issue actions such as open, preview, delete and unlock, user-facing messages, and
 * analytics tracking. The default methods add reader-event names on top of the abstract ones and
 * forward their arguments to one of them, so an implementation only has to supply the abstract
 * methods.
 */
package app.view;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.model.AppAccountList;
import app.model.Product;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

public interface IssuePresenter {

    void attachListener(AppAccountList listener);

    void attachView(IssueView view);

    void bindActivity(Activity activity);

    void closeActivity(Activity activity);

    void deleteIssue(PPIssue issue, int position);

    void hideSnackbar(String message, String type);

    void logEvent(String category, String label, String value);

    void openActivity(Activity activity);

    void openIssue(PPIssue issue, int position);

    void openIssueAt(PPIssue issue, String pageId, String position);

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
     * BrowserUrlReceiver calls this with state "web", a type of "web/" plus the URL, and the
     * current activity as manager.
     */
    void showFragment(String state, String type, FragmentActivity manager);

    void showIssue(PPIssue issue, int position);

    void showLinks(List<Product> links);

    void showMessage(String title, String promo);

    void showNotification(String itemId, String modificationDate, String position);

    void showProgress(String progress, String total);

    void showSnackbar(String message, String type);

    void showTitle(String title);

    void showToast(String message, String auth);

    void showUrl(String url);

    void trackAction(String action, String label);

    void trackPurchase(String itemId, String method, String status, String price, String currency, String source);

    void trackError(String eventType, String region, String config);

    void trackEvent(String eventType, String region);

    void trackEventWithValue(String issueCount, String source, int publicationCount);

    void trackPage(String mode, String pageName, int state);

    /**
     * Shares its name with the default trackProgress below; the compiler picks between them by
     * argument types (String, String, int here versus PPIssue, int, String).
     */
    void trackProgress(String currency, String method, int status);

    void trackProperties(String eventType, Map<String, Object> config);

    void trackDownload(String issueNumber, String type, String price, String currency, String method);

    void trackPurchaseResult(String eventType, String region, String state, String message, String errorCode, String details);

    void trackReading(String publicationId, String totalIssues, String totalCount, String method);

    void trackScreen(String region, String subscribed);

    void trackSearch(String type, String source, String config, String state);

    void trackShare(String network, String channel, String itemId, String modificationDate, String position);

    void trackSubscription(String price, String currency, String period, String method, String status);

    void unbindActivity(Activity activity);

    void unlockIssue(PPIssue issue, int position);

    /** A highlight was added on a page of the issue (tracked as showIssue). */
    default void refreshHighlights(PPIssue issue, int page) {
        // The page number is passed as showIssue's position argument.
        showIssue(issue, page);
    }

    /** A note was added on a page of the issue (tracked as openIssue). */
    default void refreshNotes(PPIssue issue, int page) {
        // The page number is passed as openIssue's position argument.
        openIssue(issue, page);
    }

    /** A page of the issue was viewed: its 1-based number and title (tracked as openIssueFromSource). */
    default void trackPageView(PPIssue issue, int page, String title) {
        // The page becomes the position and the page title becomes the source string.
        openIssueFromSource(issue, page, title);
    }

    /** The reader left a page of the issue (tracked as unlockIssue). */
    default void trackPageClose(PPIssue issue, int page) {
        // The page number is passed as unlockIssue's position argument.
        unlockIssue(issue, page);
    }

    /** The issue was closed with this much downloaded, in the given app version (tracked as openIssueWithPage). */
    default void trackProgress(PPIssue issue, int progress, String version) {
        // The progress becomes the position and the version string becomes the pageId, so progress
        // 75 with version "v" calls openIssueWithPage(issue, 75, "v").
        openIssueWithPage(issue, progress, version);
    }

    /** A reader screen was viewed: its template name and its path (tracked as trackScreen). */
    default void updateTitle(String template, String path) {
        // The template is passed as trackScreen's region and the path as its subscribed argument.
        trackScreen(template, path);
    }
}
