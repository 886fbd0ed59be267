package app.text;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

/**
 * Reports handled problems: each posted event is logged and sent to the crash reporter as a handled
 * error named after the event class, with the event's properties attached.
 */
public class EventBus {

    public void post(AnalyticsProperties event) {
        if (event == null) {
            return;
        }
        String name = event.getClass().getSimpleName();
        Map<String, String> properties = new HashMap<>();
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            properties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Logger.warning("Event " + name + ": " + properties);
        Crashes.trackError(new HandledEvent(name), properties, null);
    }

    /** The throwable a handled event is reported as. */
    static final class HandledEvent extends Exception {
        HandledEvent(String name) {
            super(name);
        }
    }
}
