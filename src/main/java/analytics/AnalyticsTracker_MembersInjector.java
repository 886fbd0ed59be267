/*
 * Static setters that hand an AnalyticsTracker its configuration and its session. Each one
 * forwards to the matching setter on the instance, which must not be null.
 */
package analytics;

import app.article2.AnalyticsTracker;
import app.config2.AppConfiguration;

/**
 * Hands the analytics tracker the configuration it reads its metadata from.
 */
public final class AnalyticsTracker_MembersInjector {

    public static void injectSetMetadata(AnalyticsTracker instance, AppConfiguration metadata) {
        instance.setMetadata(metadata);
    }

    public static void injectSetSession(AnalyticsTracker instance, app.remote.AuthSession session) {
        instance.setSession(session);
    }
}
