/*
 * Turns reader events into named events with string parameter maps and hands them to an
 * AnalyticsTracker, showing a short bracketed alert through the host for many of them. Timed
 * events are split into a start call and an end call. Issue reads, ad impressions and features
 * wait in in-memory pending lists with a start time. Issue downloads are kept in a
 * preference-backed string set as "publicationId/galleryId/startMillis" entries, and the end call
 * finds the matching item and sends the elapsed time. Several methods build a JSONObject and route
 * it through trackEvent, which flattens it back into a string map. onActivityResumed flushes the
 * pending lists and schedules a delayed session report, which onActivityPaused cancels while
 * marking when the pause began.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.article2.PPActiveArticleData;
import app.article2.AdvertImpressionRecord;
import app.article2.AnalyticsTracker;
import app.article2.ArticleTimeFormatter;
import app.article2.IssueReadRecord;
import app.config.AppConfiguration;
import app.log.Logger;
import app.model.AppAccountList;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import tracking.TrackingHub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RalsaviaAnalyticsProvider extends AnalyticsProvider {

    /**
     * Cast to Context on the next line so the preference helper can use it; the same host also
     * receives every showAlert call and the debug reset in the constructor.
     */
    private final ReaderHost host = ReaderApplication.getApp();
    /**
     * Entries have the form "publicationId/galleryId/startMillis"; trackIssueDownloadStarted adds
     * them, the completed and canceled handlers remove them, and a failed download leaves its
     * entry in place.
     */
    private final PreferenceStringSetHelper activeDownloads = new PreferenceStringSetHelper("PPActiveDownloads", (Context) host);

    private final AnalyticsTracker tracker;
    /**
     * Millis of the first pause not yet covered by a session report, or -1 when there is none; set
     * in onActivityPaused and reset to -1 by the task scheduled in onActivityResumed.
     */
    private long sessionStart = -1;
    /**
     * This first instance only gives the first onActivityPaused something to cancel;
     * onActivityResumed replaces it each time.
     */
    private Timer timer = new Timer();

    /**
     * Open timed items awaiting their end call; the end handlers find an item with indexOf or a
     * field comparison against a probe, so matching depends on how each record class defines
     * equality.
     */
    private final List<IssueReadRecord> pendingIssueReads = new ArrayList<IssueReadRecord>();
    private final List<AdvertImpressionRecord> pendingAdImpressions = new ArrayList<AdvertImpressionRecord>();
    private final List<PPActiveArticleData> pendingFeatureEvents = new ArrayList<PPActiveArticleData>();

    /**
     * gaTrackerId and context go straight to the AnalyticsTracker, while the host used by the
     * other methods comes from ReaderApplication rather than from this context.
     */
    public RalsaviaAnalyticsProvider(String gaTrackerId, Context context) {
        this.tracker = new AnalyticsTracker(gaTrackerId, context);
        TrackingHub.reportSession(tracker);

        // Only a case-insensitive "true" for the debug-UI setting triggers host.reset(); a missing
        // setting counts as false.
        if (isAnalyticsDebugUi()) {
            host.reset();
        }
    }

    /**
     * Closes every pending issue read, ad impression and feature by calling its end handler as if
     * the end had just happened, so each is sent with the time elapsed up to now when that
     * handler's own conditions allow it.
     */
    private void flushPending() {
        // Flush pending operations
        ArrayList<IssueReadRecord> recCopy1 = new ArrayList<IssueReadRecord>(pendingIssueReads);
        // The end handlers remove entries from the live lists, so looping over copies avoids a
        // ConcurrentModificationException; the clear calls then drop any entry a handler did not
        // match or remove.
        ArrayList<AdvertImpressionRecord> recCopy2 = new ArrayList<AdvertImpressionRecord>(pendingAdImpressions);
        ArrayList<PPActiveArticleData> recCopy3 = new ArrayList<PPActiveArticleData>(pendingFeatureEvents);

        for (IssueReadRecord rec : recCopy1) {
            // Passing the record's own page means the page > 0 test in trackIssueRead applies to
            // it, so a record opened at page 0 is dropped without an event.
            trackIssueRead(rec.getIssue(), rec.getPage());
        }
        pendingIssueReads.clear();

        for (AdvertImpressionRecord rec : recCopy2) {
            trackAdvEnd(rec.getName(), rec.getDetail());
        }
        pendingAdImpressions.clear();

        for (PPActiveArticleData data : recCopy3) {
            sendFeatureEvent(data.getType(), data.getTitle(), data.getUrl(), data.getPublicationName());
        }
        pendingFeatureEvents.clear();
    }

    private boolean isAnalyticsDebugUi() {
        return Boolean.parseBoolean(AppConfiguration.getInstance().getConfigWithDefault("analytics-ralsavia-debug-ui", "false"));
    }

    /**
     * Shared builder for the copy, note and highlight handlers: one "pdfEdit" event whose NAME
     * parameter carries the edit kind, next to the issue identifiers and page.
     */
    private void trackPdfEdit2(PPIssue issue, int currentPageNumber, String name) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackPdfEdit(): " + name + " " + issue + " page num: " + currentPageNumber);
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PUBLICATION_ID, issue.getPublicationId());
        data.put(AnalyticsTracker.GALLERY_ID, issue.getGalleryId());
        data.put(AnalyticsTracker.ISSUE_ID, issue.getIssueId());
        data.put(AnalyticsTracker.ISSUE_CODE, issue.getIssueCode());
        data.put(AnalyticsTracker.ISSUE_TYPE, getIssueType(issue));
        data.put(AnalyticsTracker.NAME, name);
        data.put(AnalyticsTracker.PAGE_NUMBER, String.valueOf(currentPageNumber));

        tracker.sendEvent("pdfEdit", data);
    }

    /**
     * Sends a "tts" event with the same issue identifiers and page as pdfEdit, but without a NAME
     * parameter.
     */
    @Override
    public void trackTextToSpeechStarted2(PPIssue issue, int currentPageNumber) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackTextToSpeechStarted(): " + issue + " page num: " + currentPageNumber);
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PUBLICATION_ID, issue.getPublicationId());
        data.put(AnalyticsTracker.GALLERY_ID, issue.getGalleryId());
        data.put(AnalyticsTracker.ISSUE_ID, issue.getIssueId());
        data.put(AnalyticsTracker.ISSUE_CODE, issue.getIssueCode());
        data.put(AnalyticsTracker.ISSUE_TYPE, getIssueType(issue));
        data.put(AnalyticsTracker.PAGE_NUMBER, String.valueOf(currentPageNumber));

        tracker.sendEvent("tts", data);

    }

    /**
     * Only the coupon code goes into the event, under PURCHASE_ID.
     */
    @Override
    public void trackRedeemCoupon2(boolean redemptionResult, String couponCode) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackRedeemCoupon(): " + couponCode);
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PURCHASE_ID, couponCode);

        tracker.sendEvent("redeemCoupon", data);
    }

    @Override
    public void trackScreenView2(String activityName, FragmentActivity activity) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackScreenView(): " + activityName);
        tracker.trackScreen(activityName, activity);
    }

    @Override
    public void trackAppFirstInstall2() {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAppFirstInstall()");
        tracker.sendFlag(AnalyticsTracker.FIRST_INSTALL);
    }

    /**
     * The "login" event carries an empty parameter map; the accounts appear only in the debug log
     * line.
     */
    @Override
    public void trackSsoStatusUser(AppAccountList accounts) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackSSOStatusUser(): " + accounts);
        Map<String, String> data = new HashMap<String, String>();

        tracker.sendEvent("login", data);
    }

    @Override
    public void trackAction2(String action, Map<String, Object> data) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAction(): " + action);
        Map<String, String> parsed = new HashMap<String, String>();
        // A null map sends the action with no parameters; every value inside a non-null map must
        // be non-null, since toString is called on each.
        if (data != null) {
            for (String key : data.keySet()) {
                parsed.put(key, data.get(key).toString());
            }
        }
        tracker.sendEvent(action, parsed);
    }

    @Override
    public void trackPdfSearch(String publicationName, String issueCode, String searchTerms) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.TEXT, searchTerms);
        data.put(AnalyticsTracker.PUBLICATION_ID, publicationName);
        data.put(AnalyticsTracker.GALLERY_ID, issueCode);

        tracker.sendEvent("pdfSearch", data);
    }

    @Override
    public void trackBookmarkSaved(String publicationName, String issueCode, int currentPageNumber) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PUBLICATION_ID, publicationName);
        data.put(AnalyticsTracker.GALLERY_ID, issueCode);
        data.put(AnalyticsTracker.PAGE_NUMBER, String.valueOf(currentPageNumber));

        tracker.sendEvent("bookmarkSaved", data);
    }

    /**
     * Copy, note and highlight differ only in the NAME string handed to trackPdfEdit2.
     */
    @Override
    public void trackCopy(PPIssue issue, int currentPageNumber) {
        trackPdfEdit2(issue, currentPageNumber, "copy");
    }

    @Override
    public void trackNote(PPIssue issue, int currentPageNumber) {
        trackPdfEdit2(issue, currentPageNumber, "note");
    }

    @Override
    public void trackHighlight(PPIssue issue, int currentPageNumber) {
        trackPdfEdit2(issue, currentPageNumber, "highlight");
    }

    /**
     * For each stored download with the same publication and gallery, sends
     * "issueDownloadCompleted" with the milliseconds since its start; for example, entry
     * "pub1/galA/1000" completing at 6000 gives DURATION "5000".
     */
    @Override
    public void trackIssueDownloadCompleted(PPIssue issue, int progress, String reason) {

        for (String activeDown : activeDownloads.getSetString()) {
            // Splitting on "/" yields publication, gallery and start millis, which holds only
            // while the ids themselves contain no "/".
            String[] parts = activeDown.split("/");

            String publicationName = issue.getPublicationId();
            String galleryName = issue.getGalleryId();
            String issueCode = issue.getIssueCode();
            String issueId = issue.getIssueId();
            String issueName = issue.getTitle();
            // The parse runs before the match test, so every entry's third part must be numeric,
            // even for other issues' downloads, or Long.parseLong throws NumberFormatException.
            long dur = Calendar.getInstance().getTimeInMillis() - Long.parseLong(parts[2]);
            String duration = String.valueOf(dur);
            String issueType = getIssueType(issue);

            if (!publicationName.equals(parts[0]) || !galleryName.equals(parts[1])) {
                continue;
            }

            // When no time has elapsed on the clock (dur <= 0), nothing is sent and the entry
            // stays in the set.
            if (dur > 0) {
                Map<String, String> data = new HashMap<String, String>();
                data.put(AnalyticsTracker.PUBLICATION_ID, publicationName);
                data.put(AnalyticsTracker.GALLERY_ID, galleryName);
                data.put(AnalyticsTracker.DURATION, duration);
                data.put(AnalyticsTracker.ISSUE_ID, issueId);
                data.put(AnalyticsTracker.ISSUE_CODE, issueCode);
                data.put(AnalyticsTracker.ISSUE_TYPE, issueType);
                data.put(AnalyticsTracker.PROGRESS, String.valueOf(progress));
                data.put(AnalyticsTracker.REASON, reason);
                data.put(AnalyticsTracker.NAME, issueName);

                // The alert and event happen only when removeString returns true, and the entry is
                // removed first.
                if (activeDownloads.removeString(activeDown)) {
                    host.showAlert("[issueDownloadCompleted]");
                    tracker.sendEvent("issueDownloadCompleted", data);
                }
            }
        }
    }

    /**
     * Unlike completion, no duration is computed: every entry matching publication and gallery is
     * reported and removed, with no check on the removal result.
     */
    @Override
    public void trackIssueDownloadCanceled(PPIssue issue, int progress, String reason) {

        for (String activeDown : activeDownloads.getSetString()) {
            String[] parts = activeDown.split("/");

            String publicationName = issue.getPublicationId();
            String galleryName = issue.getGalleryId();
            String issueType = getIssueType(issue);
            String issueId = issue.getIssueId();
            String issueCode = issue.getIssueCode();

            if (!publicationName.equals(parts[0]) || !galleryName.equals(parts[1])) {
                continue;
            }

            Map<String, String> data = new HashMap<String, String>();
            data.put(AnalyticsTracker.PUBLICATION_ID, publicationName);
            data.put(AnalyticsTracker.GALLERY_ID, galleryName);
            data.put(AnalyticsTracker.ISSUE_ID, issueId);
            data.put(AnalyticsTracker.ISSUE_CODE, issueCode);
            data.put(AnalyticsTracker.ISSUE_TYPE, issueType);
            data.put(AnalyticsTracker.PROGRESS, String.valueOf(progress));
            data.put(AnalyticsTracker.REASON, reason);

            host.showAlert("[issueDownloadCanceled]");
            tracker.sendEvent("issueDownloadCanceled", data);

            activeDownloads.removeString(activeDown);
        }
    }

    @Override
    public void trackFeature(PPIssue issue, String action, String label, String value) {
        String name = action;
        String issueType = getIssueType(issue);

        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PUBLICATION_ID, issue.getPublicationId());
        data.put(AnalyticsTracker.GALLERY_ID, issue.getGalleryId());
        data.put(AnalyticsTracker.ISSUE_ID, issue.getIssueId());
        data.put(AnalyticsTracker.ISSUE_CODE, issue.getIssueCode());
        data.put(AnalyticsTracker.NAME, name);
        data.put(AnalyticsTracker.ISSUE_TYPE, issueType);
        // Null label and value become empty strings, so DETAIL and TEXT are present in every
        // "feature" event, whose NAME is the action.
        data.put(AnalyticsTracker.DETAIL, label != null ? label : "");
        data.put(AnalyticsTracker.TEXT, value != null ? value : "");

        host.showAlert(String.format("[feature][%s]", name));
        tracker.sendEvent("feature", data);
    }

    @Override
    public void trackNewsstandSearch(String terms) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.TEXT, terms);

        tracker.sendEvent("newsstandSearch", data);
    }

    /**
     * The previous id goes under EXTRA and the new one under "deviceId"; JSONObject.put with a
     * null value removes the key, so a null id is left out of the event.
     */
    @Override
    public void trackDeviceIdChanged(String prevDevId, String newDevId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(AnalyticsTracker.EXTRA, prevDevId);
            obj.put("deviceId", newDevId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        trackEvent("androidDeviceIdChanged", obj.toString());
    }

    /**
     * Accepts JSON object text, whose keys become parameters, or any other text, which is wrapped
     * as {"value": text}; for example "{\"a\":1}" sends a="1" and "hello" sends value="hello".
     */
    @Override
    public void trackEvent(String name, String value) {
        JSONObject json = new JSONObject();
        try {
            // Replaces the empty object only on success; after a parse failure json is still the
            // empty object above, which the recovery step fills.
            json = new JSONObject(value);
        }
        catch (JSONException ex) {
            Log.w("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Trying to recover");
            try {
                json.put("value", value);
            }
            catch (JSONException ex2) {
                Log.e("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Failed to recover", ex2);
            }
        }
        try {
            Iterator<String> keys = json.keys();
            Map<String, String> parsed = new HashMap<String, String>();
            while(keys.hasNext()) {
                String key = keys.next();
                // getString converts non-string values to text, so numbers and nested objects
                // arrive in their string form.
                String val = json.getString(key);
                parsed.put(key, val);
            }
            // Reached only when every key converts; a JSONException in the loop skips both the
            // alert and the event.
            host.showAlert(String.format("[%s]", name));
            tracker.sendEvent(name, parsed);
        }
        catch (JSONException ex) {
            Log.e("ReaderApp", "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Failed to track", ex);
        }
    }


    /**
     * Routed through trackEvent so detail and text become a flat string map and the
     * "[feedItemView]" alert is shown.
     */
    @Override
    public void trackFeedItemView(String text, String detail) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(AnalyticsTracker.DETAIL, detail);
            obj.put(AnalyticsTracker.TEXT, text);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        trackEvent("feedItemView", obj.toString());
    }

    @Override
    public void trackFeedItemShare(String text, String detail) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(AnalyticsTracker.DETAIL, detail);
            obj.put(AnalyticsTracker.TEXT, text);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        trackEvent("feedItemShare", obj.toString());
    }

    @Override
    public void trackCustomEvent(String eventName, String partnerInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, partnerInfo);

        host.showAlert(String.format("[%s][%s]", eventName, partnerInfo));
        tracker.sendEvent(eventName, params);
    }

    /**
     * Stores a start time once per publication and gallery: if an entry for that pair already
     * exists its earlier time is kept, so a restarted download is timed from its first start;
     * starting pub1/galA at 1000 stores "pub1/galA/1000".
     */
    @Override
    public void trackIssueDownloadStarted(PPIssue issue) {
        String issueKey = issue.getPublicationId();
        String gallery = issue.getGalleryId();

        boolean itemFound = false;
        for (String activeDown : activeDownloads.getSetString()) {
            String[] parts = activeDown.split("/");
            if (issueKey.equals(parts[0]) && gallery.equals(parts[1])) {
                itemFound = true;
            }
        }
        if (!itemFound) {
            String fullInfo = String.format("%s/%s/%d", issueKey, gallery, Calendar.getInstance().getTimeInMillis());
            activeDownloads.addString(fullInfo);
        }
    }

    /**
     * Sends the caller's duration string under DETAIL and leaves activeDownloads untouched, so the
     * stored entry and its start time remain for a later completion, cancellation or restart.
     */
    @Override
    public void trackIssueDownloadFailed(PPIssue issue, String duration, String failureMessage) {
        String publicationName = issue.getPublicationId();
        String galleryName = issue.getGalleryId();
        String issueType = getIssueType(issue);
        String id = issue.getIssueId();
        String code = issue.getIssueCode();

        Map<String, String> data = new HashMap<String, String>();
        data.put(AnalyticsTracker.PUBLICATION_ID, publicationName);
        data.put(AnalyticsTracker.GALLERY_ID, galleryName);
        data.put(AnalyticsTracker.ISSUE_TYPE, issueType);
        data.put(AnalyticsTracker.DETAIL, duration);
        data.put(AnalyticsTracker.ISSUE_ID, id);
        data.put(AnalyticsTracker.ISSUE_CODE, code);
        data.put(AnalyticsTracker.REASON, failureMessage);

        host.showAlert("[issueDownloadFailed]");
        tracker.sendEvent("issueDownloadFailed", data);
    }

    /**
     * Routed through trackEvent, so a null argument's key is left out of the JSON and thus out of
     * the event.
     */
    @Override
    public void trackHtml5Overlay(String publicationid, String duration, String payload) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(AnalyticsTracker.PUBLICATION_ID, publicationid);
            obj.put(AnalyticsTracker.GALLERY_ID, duration);
            obj.put(AnalyticsTracker.DETAIL, payload);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        trackEvent("html5Overlay", obj.toString());
    }

    /**
     * trackPurchase and trackPurchaseAlt both end here with an empty payload; the event carries
     * purchase id, currency, identifier, product name and amount.
     */
    @Override
    public void trackCompletedPurchase(String publicationName, String currencyType, String identifier, String issueName, String amount, String galleryName, String payload) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.PURCHASE_ID, publicationName);
        params.put(AnalyticsTracker.TEXT, currencyType);
        params.put(AnalyticsTracker.NAME, identifier);
        params.put(AnalyticsTracker.PRODUCT_NAME, issueName);
        params.put(AnalyticsTracker.AMOUNT, amount);

        host.showAlert(String.format("[completedPurchase][%s]", issueName));
        tracker.sendEvent("completedPurchase", params);
    }

    @Override
    public void trackRecordTransactionFail(String publicationName, String requestType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.PURCHASE_ID, publicationName);
        params.put(AnalyticsTracker.EXTRA, requestType);

        host.showAlert("[recordTransactionFail]");
        tracker.sendEvent("recordTransactionFail", params);
    }

    /**
     * Sends an impression timed by the caller, whereas the trackAdvStart/trackAdvEnd pair measures
     * the duration itself; both produce "advImpression".
     */
    @Override
    public void trackAdvImpression(String placement, String type, String duration) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, placement);
        params.put(AnalyticsTracker.NAME, type);
        params.put(AnalyticsTracker.DURATION, duration);

        tracker.sendEvent("advImpression", params);
    }

    /**
     * Takes (placement, type), while trackAdvClickLogged takes (type, placement); both send the
     * same "advClick" event, and only the logged variant shows an alert.
     */
    @Override
    public void trackAdvClick(String placement, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, placement);
        params.put(AnalyticsTracker.NAME, type);

        tracker.sendEvent("advClick", params);
    }

    @Override
    public void trackAdvClickLogged(String type, String placement) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, placement);
        params.put(AnalyticsTracker.NAME, type);

        host.showAlert(String.format("[avdClick][%s]", type));
        tracker.sendEvent("advClick", params);
    }

    @Override
    public void trackAdvError(String type, String placement) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, placement);
        params.put(AnalyticsTracker.NAME, type);

        // Drops the pending impression for this placement and type so a later trackAdvEnd or flush
        // does not report it; a probe with start time 0 finds it only if AdvertImpressionRecord
        // equality ignores the start time.
        AdvertImpressionRecord rec = new AdvertImpressionRecord(placement, type, 0);
        pendingAdImpressions.remove(rec);

        host.showAlert(String.format("[advError][%s]", type));
        tracker.sendEvent("advError", params);
    }

    /**
     * Each call appends a new record, so opening twice before a read leaves two, and
     * trackIssueRead removes the first equal one.
     */
    @Override
    public void trackIssueOpened(PPIssue issue, int page, String publicationName) {
        IssueReadRecord rec = new IssueReadRecord(issue, page, publicationName, Calendar.getInstance().getTimeInMillis());
        pendingIssueReads.add(rec);
    }

    /**
     * Ends the earliest matching open record and removes it whether or not an event is then sent.
     */
    @Override
    public void trackIssueRead(PPIssue issue, int page) {
        IssueReadRecord rec2 = new IssueReadRecord(issue, page, null, 0);
        // A probe with null publication name and start time 0 matches a stored record only if
        // IssueReadRecord equality ignores those fields.
        int idx = pendingIssueReads.indexOf(rec2);
        if (idx == -1) {
            return;
        }
        else {
            rec2 = pendingIssueReads.remove(idx);
        }

        Map<String, String> map = new HashMap<String, String>();
        PPIssue thisIssue = rec2.getIssue();

        map.put(AnalyticsTracker.PUBLICATION_ID, thisIssue.getPublicationId());
        map.put(AnalyticsTracker.GALLERY_ID, thisIssue.getGalleryId());
        map.put(AnalyticsTracker.ISSUE_ID, thisIssue.getIssueId());
        map.put(AnalyticsTracker.ISSUE_CODE, thisIssue.getIssueCode());
        // Zero-padded to at least three digits: page 7 gives "007", 123 stays "123" and 1234 stays
        // "1234".
        map.put(AnalyticsTracker.PAGE_NUMBER, String.format("%03d", rec2.getPage()));
        String type = getIssueType(thisIssue);
        map.put(AnalyticsTracker.ISSUE_TYPE, type);
        String pubname = rec2.getReason();
        if (pubname != null) {
            map.put(AnalyticsTracker.TEXT, pubname);
        }
        // For example, opened at 10000 and read at 25000 gives DURATION "15000".
        long duration = Calendar.getInstance().getTimeInMillis() - rec2.getStartTime();
        map.put(AnalyticsTracker.DURATION, String.valueOf(duration));
        // The page test uses the argument, while PAGE_NUMBER above comes from the stored record.
        if (duration > 0 && page > 0) {
            host.showAlert(String.format("[issueRead][%s]", map.get(AnalyticsTracker.PAGE_NUMBER)));
            tracker.sendEvent("issueRead", map);
        }

    }

    /**
     * Each call appends, so two starts for the same placement and type leave two records and
     * trackAdvEnd closes the first.
     */
    @Override
    public void trackAdvStart(String type, String placement) {
        AdvertImpressionRecord rec = new AdvertImpressionRecord(placement, type, Calendar.getInstance().getTimeInMillis());
        pendingAdImpressions.add(rec);
    }

    /**
     * Started at 2000 and ended at 3500 gives DURATION "1500"; a zero or negative duration removes
     * the record without sending anything.
     */
    @Override
    public void trackAdvEnd(String type, String placement) {
        AdvertImpressionRecord rec = new AdvertImpressionRecord(placement, type, 0);
        int idx = pendingAdImpressions.indexOf(rec);
        if (idx == -1) {
            return;
        }
        rec = pendingAdImpressions.remove(idx);

        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, rec.getDetail());
        params.put(AnalyticsTracker.NAME, type);

        long duration = Calendar.getInstance().getTimeInMillis() - rec.getStartTime();
        params.put(AnalyticsTracker.DURATION, String.valueOf(duration));

        if (duration > 0) {
            host.showAlert(String.format("[advImpression][%s]", type));
            tracker.sendEvent("advImpression", params);
        }
    }

    /**
     * Before opening a new feature, tries to close every pending one through sendFeatureEvent; the
     * copy is needed because sendFeatureEvent removes matched items, and unmatched items stay
     * pending.
     */
    @Override
    public void trackFeatureStart(String feature, String detail, String title, String publicationName) {
        for (PPActiveArticleData data : new ArrayList<PPActiveArticleData>(pendingFeatureEvents)) {
            sendFeatureEvent(data.getType(), data.getTitle(), data.getUrl(), data.getPublicationName());
        }
        PPActiveArticleData data = new PPActiveArticleData(feature, detail, title, publicationName, Calendar.getInstance().getTimeInMillis());
        pendingFeatureEvents.add(data);
    }

    @Override
    public void trackPurchase(String publicationName, String currencyType, String identifier, String issueName, String amount, String galleryName) {
        trackCompletedPurchase(publicationName, currencyType, identifier, issueName, amount, galleryName, "");
    }

    @Override
    public void trackPurchaseAlt(String publicationName, String currencyType, String identifier, String issueName, String amount, String galleryName) {
        trackCompletedPurchase(publicationName, currencyType, identifier, issueName, amount, galleryName, "");
    }

    /**
     * Sends an event named after feature; the first pending item of the same type whose url equals
     * title supplies an elapsed time through ArticleTimeFormatter, otherwise DURATION is "0", and
     * that item is removed only after the event is sent.
     */
    public void sendFeatureEvent(String feature, String detail, String title, String publicationName) {
        PPActiveArticleData toRemove = null;
        for (PPActiveArticleData data : pendingFeatureEvents) {
            if (data.getType().equals(feature) && data.getUrl().equals(title)) {
                toRemove = data;
                break;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(AnalyticsTracker.DETAIL, title);
        params.put(AnalyticsTracker.TEXT, detail);

        if (publicationName != null) {
            params.put(AnalyticsTracker.ISSUE_ID, publicationName);
        }

        if (toRemove != null) {
            String formatted = ArticleTimeFormatter.formatElapsedTime(toRemove);
            params.put(AnalyticsTracker.DURATION, formatted);
        }
        else {
            params.put(AnalyticsTracker.DURATION, "0");
        }

        tracker.sendEvent(feature, params);

        if (toRemove != null) {
            pendingFeatureEvents.remove(toRemove);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cancels a session report scheduled by a resume less than two seconds earlier, before it
        // can run.
        timer.cancel();

        // Only the earliest pause is kept, so pause, resume and pause again within two seconds all
        // measure from the first pause.
        if (sessionStart == -1) {
            sessionStart = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Time from the first unreported pause to now, or 0 if there was none; pause at 0, resume
        // at 1000, pause at 1500 cancelling the report, then resume at 5000 gives 5000, reported
        // at 7000.
        final long duration = sessionStart == -1 ? 0 : Calendar.getInstance().getTimeInMillis() - sessionStart;
        // Reports the session after a short delay unless cancelled in the meantime
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; a zero duration reports nothing but still resets
                // sessionStart so the next pause starts a new measurement.
                if (duration > 0) {
                    host.showAlert("[session]");
                    tracker.trackSession(duration);
                }
                sessionStart = -1;
            }
        };

        // Pending issue reads, ad impressions and features are closed on every resume, so their
        // durations end at this moment.
        flushPending();

        // A fresh Timer is needed because onActivityPaused cancels the previous one, and a
        // cancelled Timer rejects new tasks.
        timer = new Timer();
        timer.schedule(task, 2000L);
    }
}
