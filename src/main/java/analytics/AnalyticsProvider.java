/*
 * Turns the ReaderEvents callbacks into calls on a set of tracker methods that do nothing here. A
 * subclass reports an event by overriding the tracker method that event is routed to, not the
 * event itself. Most events pass their arguments on unchanged and in order to one tracker method;
 * a few join or drop arguments, and some lead nowhere. The handlers are not final, so a subclass
 * can also replace a routing outright. Nothing is kept between calls.
 */
package analytics;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

import app.model.AppAccountList;
import app.model.Product;
import reader.callbacks.ReaderEvents;

/**
 * Base of the analytics trackers the TrackingManager sends the app's events to: each reader
 * event is turned into the tracker call for it. A tracker overrides the calls it reports; the
 * others do nothing.
 */
public abstract class AnalyticsProvider implements ReaderEvents {

    /** "folio" or "pdf", the reader an issue opens in. */
    protected String getIssueType(PPIssue issue) {
        // Only isFolio decides: any issue that is not a folio is reported as "pdf", and a null
        // issue throws.
        return issue.isFolio() ? "folio" : "pdf";
    }

    // region Tracker calls

    public void trackTextToSpeechStarted2(PPIssue issue, int currentPageNumber) { }

    /**
     * Each tracker method here has an empty body; a subclass overrides only the ones it reports,
     * and the rest return without effect.
     */
    public void trackRedeemCoupon2(boolean redemptionResult, String couponCode) { }

    public void trackScreenView2(String activityName, FragmentActivity activity) { }

    public void trackAppFirstInstall2() { }

    public void trackSsoStatusUser(AppAccountList accounts) { }

    public void trackAction2(String action, Map<String, Object> data) { }

    public void trackPdfSearch(String publicationName, String issueCode, String searchTerms) { }

    public void trackBookmarkSaved(String publicationName, String issueCode, int currentPageNumber) { }

    public void trackCopy(PPIssue issue, int currentPageNumber) { }

    public void trackNote(PPIssue issue, int currentPageNumber) { }

    public void trackHighlight(PPIssue issue, int currentPageNumber) { }

    public void trackIssueDownloadCompleted(PPIssue issue, int progress, String reason) { }

    public void trackIssueDownloadCanceled(PPIssue issue, int progress, String reason) { }

    public void trackFeature(PPIssue issue, String action, String label, String value) { }

    public void trackNewsstandSearch(String terms) { }

    public void trackDeviceIdChanged(String prevDevId, String newDevId) { }

    /**
     * Also a ReaderEvents method, so it is reached directly as an event as well as from
     * onEventWithValue, trackEventWithValue and trackScreen.
     */
    @Override
    public void trackEvent(String name, String value) { }

    public void trackFeedItemView(String text, String detail) { }

    public void trackFeedItemShare(String text, String detail) { }

    public void trackCustomEvent(String eventName, String partnerInfo) { }

    public void trackIssueDownloadStarted(PPIssue issue) { }

    public void trackIssueDownloadFailed(PPIssue issue, String duration, String failureMessage) { }

    public void trackHtml5Overlay(String publicationId, String duration, String payload) { }

    public void trackCompletedPurchase(String publicationName, String currencyType, String identifier, String issueName,
                                       String amount, String galleryName, String payload) { }

    public void trackRecordTransactionFail(String publicationName, String requestType) { }

    public void trackAdvImpression(String placement, String type, String duration) { }

    public void trackAdvClick(String placement, String type) { }

    public void trackAdvClickLogged(String type, String placement) { }

    public void trackAdvError(String type, String placement) { }

    public void trackIssueOpened(PPIssue issue, int page, String publicationName) { }

    public void trackIssueRead(PPIssue issue, int page) { }

    public void trackAdvStart(String type, String placement) { }

    public void trackAdvEnd(String type, String placement) { }

    public void trackFeatureStart(String feature, String detail, String title, String publicationName) { }

    /**
     * This is the six-string overload, reached from trackSearch. The five-string trackPurchase
     * further down is the ReaderEvents callback and does nothing, so overriding this overload does
     * not catch that event.
     */
    public void trackPurchase(String publicationName, String currencyType, String identifier, String issueName,
                              String amount, String galleryName) { }

    /**
     * Takes the same arguments as trackPurchase but is reached from trackDownload.
     */
    public void trackPurchaseAlt(String publicationName, String currencyType, String identifier, String issueName,
                                 String amount, String galleryName) { }

    // endregion

    // region Reader events

    @Override public void onIssueOpened(PPIssue issue, int page) { trackTextToSpeechStarted2(issue, page); }

    /**
     * Each handler below that forwards passes its arguments by position. A subclass that overrides
     * a tracker method receives every event routed to it, so check which handler calls it before
     * relying on its meaning.
     */
    @Override public void onErrorMessage(String s) { trackNewsstandSearch(s); }

    @Override public void onIssueSelected(PPIssue issue) { trackIssueDownloadStarted(issue); }

    @Override public void onIssueClosed(PPIssue issue, int page) { trackIssueRead(issue, page); }

    @Override public void onIssueSaved(PPIssue issue, int page, String status) { trackIssueDownloadCompleted(issue, page, status); }

    @Override public void onIssueError(PPIssue issue, int page, String s) { trackIssueDownloadCanceled(issue, page, s); }

    @Override public void updateIssueStatus(PPIssue issue, String s, String status) { trackIssueDownloadFailed(issue, s, status); }

    @Override public void onIssueDownloaded(PPIssue issue, int page) { trackCopy(issue, page); }

    @Override public void onIssueRead(PPIssue issue, int page, String s) { trackIssueOpened(issue, page, s); }

    @Override public void onPageLoad(String s, String status) { trackFeedItemView(s, status); }

    @Override public void closeReader() { trackAppFirstInstall2(); }

    @Override public void showMessage(String s, String a) { trackFeedItemShare(s, a); }

    @Override public void showAlert(String s, String a) { trackAdvStart(s, a); }

    @Override public void showProgress(String s, String a) { trackAdvEnd(s, a); }

    @Override public void hideProgress(String s, String a) { trackAdvClick(s, a); }

    @Override public void showWarning(String s, String a) { trackAdvError(s, a); }

    @Override public void showError(String s, String a) { trackCustomEvent(s, a); }

    /**
     * The products go nowhere; no tracker method takes them.
     */
    @Override public void showSections(List<Product> products) { }

    @Override public void openIssuePage(PPIssue issue, int page) { trackNote(issue, page); }

    @Override public void openIssueAtPage(PPIssue issue, int page) { trackHighlight(issue, page); }

    @Override public void onArticleSelected(String a, String s) { trackAdvClickLogged(a, s); }

    @Override public void showDialogFragment(String s, FragmentActivity context) { trackScreenView2(s, context); }

    @Override public void onDialogResult(String s, String a, int page) { trackBookmarkSaved(s, a, page); }

    @Override public void onSectionChanged(String s, String status) { trackDeviceIdChanged(s, status); }

    @Override public void setLoadingState(boolean state, String s) { trackRedeemCoupon2(state, s); }

    @Override public void logSubscription(String s, String status, String a) { trackPdfSearch(s, status, a); }

    @Override public void handleIssueInfo(AppAccountList ai) { trackSsoStatusUser(ai); }

    @Override public void onSubscribe(String s, String status, String a, String b) { trackFeatureStart(s, status, a, b); }

    @Override public void logPurchaseError(String s, String status, String a) { trackHtml5Overlay(s, status, a); }

    /**
     * These three callbacks have empty bodies and no tracker method behind them, so a tracker sees
     * them only by overriding them directly.
     */
    @Override public void trackPurchase(String s, String status, String a, String b, String z) { }

    @Override public void onPurchaseComplete(String issuePp, String a, String b, String z) { }

    @Override public void trackLink(String s, String app, String status, String a, String b) { }

    /**
     * Joins the second string and the int with a colon: onEventWithValue("open", "issue", 3)
     * reaches trackEvent as ("open", "issue:3"), and a null status gives "null:3".
     */
    @Override public void onEventWithValue(String s, String status, int a) { trackEvent(s, status + ":" + a); }

    @Override public void onEventLogged(String s, String app, String status) { trackAdvImpression(s, app, status); }

    /**
     * Always returns true and reports nothing, whatever the string.
     */
    @Override public boolean handleEvent(String s) { return true; }

    @Override public void trackEventProperties(String s, Map<String, Object> prop) { trackAction2(s, prop); }

    /**
     * Joins its arguments the same way as onEventWithValue, so both events reach trackEvent in one
     * form.
     */
    @Override public void trackEventWithValue(String a, String b, int s) { trackEvent(a, b + ":" + s); }

    @Override public void trackSearch(String s, String a, String b, String c, String d, String e) { trackPurchase(s, a, b, c, d, e); }

    @Override public void trackIssueDetails(PPIssue issue, String a, String z, String b) { trackFeature(issue, a, z, b); }

    @Override public void trackIssueOpen(String s, String a, String b, String c, String d, String s1, String a1) {
        trackCompletedPurchase(s, a, b, c, d, s1, a1);
    }

    @Override public void trackDownload(String s, String a, String b, String c, String d, String status) {
        trackPurchaseAlt(s, a, b, c, d, status);
    }

    /**
     * Only the first and last strings reach trackRecordTransactionFail; the middle four are
     * dropped.
     */
    @Override public void trackDownloadError(String s, String a, String b, String c, String d, String status) {
        trackRecordTransactionFail(s, status);
    }

    /**
     * The activity lifecycle callbacks report nothing in this base.
     */
    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityCreated(Activity activity) { }

    /**
     * Has no tracker method behind it; a tracker overrides it directly to report page views.
     */
    @Override public void trackPageView(PPIssue issue, String a, String b, String c, int s) { }

    /**
     * Ends in trackEvent, so a tracker that overrides only trackEvent also receives these screen
     * reports.
     */
    @Override public void trackScreen(String s, String a) { trackEvent(s, a); }

    // endregion
}
