/*
 * Builds the analytics tracker lazily and reuses it until reset clears it. Every report through
 * trackScreen or logIssueEvent goes to that tracker, and a new tracker, with its own session
 * report to TrackingHub, appears only after reset. logIssueEvent flattens an issue event into a
 * string map before sending it. The settings, purchase-cache and download-state getters return
 * fixed values, and the purchase listener is only stored.
 */
package base;

import app.article2.AnalyticsTracker;
import app.billing.PurchaseListener;
import app.config.ReaderSettings;
import app.purchases.PurchaseCache;
import app.reader4.ReaderApplication;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.HashMap;
import java.util.Map;

import tracking.TrackingHub;

/**
 * The newsstand application's base: the reader application plus the analytics tracker the reader
 * screens report to.
 */
public abstract class BaseApplication extends ReaderApplication {

    private AnalyticsTracker analytics;
    private PurchaseListener purchaseListener;

    /**
     * Built on first use; the tracking component fills its configuration.
     */
    @Override
    public AnalyticsTracker getAnalytics() {
        // The session is reported only when a tracker is created, so once per tracker.
        if (analytics == null) {
            analytics = new AnalyticsTracker(getPackageName(), this);
            TrackingHub.reportSession(analytics);
        }
        return analytics;
    }

    /**
     * Drops the tracker, so the next report starts a new one.
     */
    @Override
    public void reset() {
        analytics = null;
    }

    @Override
    public void trackScreen(String issuePage) {
        getAnalytics().trackScreen(issuePage, getCurrentActivity());
    }

    @Override
    public void logIssueEvent(PPIssue issue, String issuePage, String action, String params) {
        // With a null issue the map holds only the page name and, if given, params; e.g. a null
        // issue, page "cover" and null params send just NAME = "cover" under the action.
        Map<String, String> data = new HashMap<>();
        if (issue != null) {
            data.put(AnalyticsTracker.PUBLICATION_ID, issue.getPublicationId());
            data.put(AnalyticsTracker.GALLERY_ID, issue.getGalleryId());
            data.put(AnalyticsTracker.ISSUE_ID, issue.getIssueId());
        }
        data.put(AnalyticsTracker.NAME, issuePage);
        if (params != null) {
            data.put("params", params);
        }
        getAnalytics().sendEvent(action, data);
    }

    /**
     * No screen asks the host for these (they are reached through the injector), so the host holds
     * none of them.
     */
    @Override
    public ReaderSettings getReaderSettings() {
        return null;
    }

    @Override
    public PurchaseCache getPurchaseManager() {
        return null;
    }

    @Override
    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    @Override
    public boolean isDownloading() {
        return false;
    }
}
