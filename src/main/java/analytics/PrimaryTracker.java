/*
 * Logs tracker calls under "PrimaryTracker[" + provider + "]", so a provider "x" gives the prefix
 * "PrimaryTracker[x]".
 */
package analytics;

import android.app.Application;

/**
 * Stand-in for the tracker of the configured analytics provider (provider name and token from the
 * configuration); the provider cannot be had here, so events go to the log.
 */
public class PrimaryTracker extends LoggingTracker {
    public PrimaryTracker(Application application, String provider, String token) {
        super("PrimaryTracker[" + provider + "]");
    }
}
