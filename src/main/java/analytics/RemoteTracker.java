/*
 * Logs tracker calls under a name built from the analytics key, so a key "k" gives lines beginning
 * "RemoteTracker[k]".
 */
package analytics;

import android.app.Application;

/**
 * Stand-in for the tracker of the remote analytics service named by the configuration's
 * analytics key; the service cannot be had here, so events go to the log.
 */
public class RemoteTracker extends LoggingTracker {
    public RemoteTracker(String analyticsKey, Application application) {
        super("RemoteTracker[" + analyticsKey + "]");
    }
}
