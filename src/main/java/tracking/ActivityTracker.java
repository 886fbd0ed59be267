/*
 * Logs attach, resume and detach of activities, each with the time since attach. Activities are
 * keyed by class name plus identity hash. One static map, shared by all trackers and locked on
 * itself, holds the attach time of every activity still attached; its size is the count in the
 * attach message. SystemClock.elapsedRealtime is used, so time in deep sleep is counted too.
 */
package tracking;

import android.app.Activity;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger;

/**
 * Debug builds' record of the reader screens: when each was attached and resumed, and how long it
 * stayed, written to the log.
 */
public final class ActivityTracker {

    private static final Map<String, Long> attached = new LinkedHashMap<>();

    private final String name;

    private ActivityTracker(Activity activity) {
        // The identity hash keeps two instances of one class apart, for example
        // "ReaderActivity@1b6d3586". The activity parameters of attach, resume and detach are not
        // read; the name fixed here is used instead.
        this.name = activity.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public static ActivityTracker with(Activity activity) {
        return new ActivityTracker(activity);
    }

    public void attach(Activity activity) {
        synchronized (attached) {
            attached.put(name, SystemClock.elapsedRealtime());
            Logger.debug("ActivityTracker - attached " + name + " (" + attached.size() + " reader screens open)");
        }
    }

    public void resume(Activity activity) {
        synchronized (attached) {
            Long since = attached.get(name);
            // -1 marks a screen this tracker never attached, or one already detached; the message
            // then leaves out the elapsed part.
            long elapsed = since != null ? SystemClock.elapsedRealtime() - since : -1;
            Logger.debug("ActivityTracker - resumed " + name + (elapsed >= 0 ? " " + elapsed + " ms after attach" : ""));
        }
    }

    public void detach(Activity activity) {
        synchronized (attached) {
            // remove both reads the attach time and forgets the screen, so the next attach message
            // shows one fewer screen open. A second detach finds nothing and logs no time.
            Long since = attached.remove(name);
            long elapsed = since != null ? SystemClock.elapsedRealtime() - since : -1;
            Logger.debug("ActivityTracker - detached " + name + (elapsed >= 0 ? " after " + elapsed + " ms" : ""));
        }
    }
}
