/*
 * Keeps one process-wide set of registered objects that every EventBus instance shares, while post
 * is an instance method. post first tells the Subscribers among the registered objects, then logs
 * the event and reports it.
 */
package app.text;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.log.Logger;

/**
 * Reports handled problems: each posted event is logged and sent to the crash reporter as a handled
 * error named after the event class, with the event's properties attached.
 */
public class EventBus {

    /** An object told of each event posted (see register). */
    public interface Subscriber {
        void onEvent(AnalyticsProperties event);
    }

    /**
     * Built on a WeakHashMap, so an entry disappears once its object is collected and the
     * iteration order is unspecified. The set is not synchronized by itself, so every access locks
     * on it.
     */
    private static final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    /**
     * Registers an object for the posted events; those that are Subscribers are told of each one.
     * The bus keeps no object alive.
     */
    public static void register(Object subscriber) {
        synchronized (subscribers) {
            subscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(AnalyticsProperties event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (subscribers) {
            // Copies the set under the lock and calls subscribers after releasing it, so a
            // subscriber can register or unregister inside onEvent without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            // Registered objects that are not Subscribers are skipped. A Subscriber that throws
            // ends the post before the event is logged and reported.
            if (target instanceof Subscriber) {
                ((Subscriber) target).onEvent(event);
            }
        }
        String name = event.getClass().getSimpleName();
        Map<String, String> properties = new HashMap<>();
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            // String.valueOf turns a null value into the text "null", so the reported map holds no
            // null values.
            properties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Logger.warning("Event " + name + ": " + properties);
        // The reported error carries only the class's simple name as its message, for example an
        // event class LoginFailed is reported as LoginFailed, and no attachments are sent.
        Crashes.trackError(new HandledEvent(name), properties, null);
    }

    /** The throwable a handled event is reported as. */
    static final class HandledEvent extends Exception {
        HandledEvent(String name) {
            super(name);
        }
    }
}
