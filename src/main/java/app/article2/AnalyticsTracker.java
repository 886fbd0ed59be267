/*
 * Each event becomes a fresh string map with the event name and tracker id added, handed to
 * AuthSession.sendAnalyticsEvent on the shared ThreadExecutorFactory executor. Configuration and
 * session arrive after construction through setMetadata and setSession. Each send reads both once,
 * so a setter that races a send affects only later events. The screen, session, flag and error
 * helpers only shape the data map before calling sendEvent.
 */
package app.article2;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config2.AppConfiguration;
import app.executor.ThreadExecutorFactory;
import app.log.Logger;
import app.remote.AuthSession;
import app.text.StringUtils;
import resources.ResourceListener;
import resources.ResourceRegistry;

/**
 * Sends the app's analytics events (screens, sessions, flags, errors and named events with their
 * values) to the analytics events endpoint of the configuration, through the API session, on a
 * worker thread. Nothing is sent while tracking is off in the configuration or before the tracker
 * has its configuration and session (injected through AnalyticsTracker_MembersInjector).
 */
public class AnalyticsTracker implements ResourceRegistry {

    public static final String PUBLICATION_ID = "publicationId";
    public static final String GALLERY_ID = "galleryId";
    public static final String ISSUE_ID = "issueId";
    public static final String ISSUE_CODE = "issueCode";
    public static final String ISSUE_TYPE = "issueType";
    public static final String NAME = "name";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String PRODUCT_NAME = "productName";
    public static final String PROGRESS = "progress";
    public static final String PURCHASE_ID = "purchaseId";
    public static final String REASON = "reason";
    public static final String TEXT = "text";
    public static final String AMOUNT = "amount";
    public static final String DETAIL = "detail";
    public static final String DURATION = "duration";
    public static final String EXTRA = "extra";
    public static final String FIRST_INSTALL = "firstInstall";

    private static final String KEY_EVENT = "event";
    private static final String KEY_TRACKER = "tracker";

    private final String trackerId;
    private final Context context;
    private AppConfiguration configuration;
    private AuthSession session;
    /** Panels told about resource updates (ResourceRegistry). */
    private final CopyOnWriteArrayList<ResourceListener> resourceListeners = new CopyOnWriteArrayList<>();

    public AnalyticsTracker(String trackerId, Context context) {
        this.trackerId = trackerId;
        // The application context keeps the long-lived tracker from holding an Activity. The given
        // context is the fallback when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setMetadata(AppConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void addListener(ResourceListener listener) {
        // addIfAbsent stores a listener once even if it is registered twice. The copy-on-write
        // list lets adds and removes run while another thread iterates it.
        resourceListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(ResourceListener listener) {
        resourceListeners.remove(listener);
    }

    public void setSession(AuthSession session) {
        this.session = session;
    }

    public void sendEvent(String name, Map<String, String> data) {
        // Both fields are copied to locals, so the check and the worker use the same pair even if
        // a setter runs meanwhile.
        final AppConfiguration config = configuration;
        final AuthSession api = session;
        // An empty feed url also blocks sending even with analytics on, and a dropped event is
        // only logged at debug level.
        if (config == null || api == null || !config.hasAnalyticsEnabled() || StringUtils.isEmpty(config.getFeedUrl())) {
            Logger.debug("AnalyticsTracker - not sent: " + name);
            return;
        }
        // A fresh map leaves the caller's map unchanged. The event and tracker keys are put after
        // the caller's data, so they overwrite any "event" or "tracker" entry it held.
        final Map<String, String> params = new HashMap<>();
        if (data != null) {
            params.putAll(data);
        }
        params.put(KEY_EVENT, name);
        params.put(KEY_TRACKER, trackerId);
        // The send runs off the calling thread. Only RuntimeException is caught and logged as a
        // warning, so one failing event does not propagate into the executor.
        ThreadExecutorFactory.getInstance().execute(() -> {
            try {
                api.sendAnalyticsEvent(context, params);
            } catch (RuntimeException e) {
                Logger.warning("AnalyticsTracker - event " + name + " failed: " + e.getMessage());
            }
        });
    }

    public void trackScreen(String screen, Activity activity) {
        Map<String, String> data = new HashMap<>();
        data.put(NAME, screen);
        if (activity != null) {
            data.put(EXTRA, activity.getClass().getSimpleName());
        }
        sendEvent("screen", data);
    }

    public void trackSession(long durationMillis) {
        Map<String, String> data = new HashMap<>();
        // The duration is sent as decimal milliseconds, e.g. "90000" for a 90-second session.
        data.put(DURATION, String.valueOf(durationMillis));
        sendEvent("session", data);
    }

    public void sendFlag(String flag) {
        // A flag becomes an event named by the flag itself, with no data beyond the event and
        // tracker keys.
        sendEvent(flag, null);
    }

    public void reportError(String error) {
        Map<String, String> data = new HashMap<>();
        data.put(TEXT, error);
        sendEvent("error", data);
    }
}
