/*
 * Writes three kinds of tracker call to the debug log, each line prefixed with the name given at
 * construction. Every other tracker call keeps its inherited empty body and is not logged. For
 * example, a tracker named "SharedTracker" logs trackEvent("open", "3") as "SharedTracker event
 * open: 3".
 */
package analytics;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import app.log.Logger;

/**
 * Stand-in for the trackers whose analytics services cannot be had here (remote, shared and
 * primary tracker): it writes the events it is given to the log instead of sending them.
 */
abstract class LoggingTracker extends AnalyticsProvider {
    private final String name;

    LoggingTracker(String name) {
        this.name = name;
    }

    @Override
    public void trackEvent(String event, String value) {
        Logger.debug(name + " event " + event + ": " + value);
    }

    @Override
    public void trackAction2(String action, Map<String, Object> data) {
        Logger.debug(name + " action " + action + ": " + data);
    }

    @Override
    public void trackScreenView2(String screen, FragmentActivity activity) {
        Logger.debug(name + " screen " + screen);
    }
}
