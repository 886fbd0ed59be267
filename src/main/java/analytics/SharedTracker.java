/*
 * Logs tracker calls with the fixed prefix "SharedTracker" and takes no configuration.
 */
package analytics;

/**
 * Stand-in for the tracker shared by the maker's apps (enabled by the sharedTrackerKey string);
 * its service cannot be had here, so events go to the log.
 */
public class SharedTracker extends LoggingTracker {
    public SharedTracker() {
        super("SharedTracker");
    }
}
