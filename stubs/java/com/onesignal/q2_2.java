// Stand-in for the push SDK's entry point, under the obfuscated name the code uses
// (com.onesignal.q2_2; the push SDK is not served). The push service is not rebuilt here: the SDK
// answers as one whose service cannot be reached. It keeps what it is given (context, app id,
// open handler, the push switch, and the tags, which stay pending as they cannot be sent), and no
// notification arrives from the service. What the device would do when its user taps a
// notification (openNotification) and the tags kept (getPendingTags) are there for the host.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class q2_2 {

    /** Told when the user opens a notification. */
    public interface f0_2 {

        void g(p1_2 openResult);

        void D(boolean z, String str, String str2);
    }

    private static Context context;
    private static String appId;
    private static f0_2 openHandler;
    private static boolean pushDisabled;
    private static final Map<String, String> pendingTags = new HashMap<>();

    private q2_2() {
    }

    /** Initialises the SDK with the application's context. */
    public static synchronized void L0(Context appContext) {
        context = appContext;
    }

    /** Sets the app's id at the push service. */
    public static synchronized void y1(String id) {
        appId = id;
    }

    /** Sets the handler told when a notification is opened. */
    public static synchronized void B1(f0_2 handler) {
        openHandler = handler;
    }

    /** Records a tag for this device; it stays pending, as the service cannot be reached. */
    public static synchronized void v1(String key, String value) {
        pendingTags.put(key, value);
    }

    /** Turns push off (true) or on (false) for this device. */
    public static synchronized void F(boolean disabled) {
        pushDisabled = disabled;
    }

    /** The tags recorded for this device so far (kept, as the service cannot be reached). */
    public static synchronized Map<String, String> getPendingTags() {
        return new HashMap<>(pendingTags);
    }

    /**
     * What the device does when its user taps a notification carrying this extra data, text and
     * URL: the open handler is told (nothing happens before the app has set one).
     */
    public static void openNotification(org.json.JSONObject data, String body, String url) {
        f0_2 handler;
        synchronized (q2_2.class) {
            handler = openHandler;
        }
        if (handler != null) {
            handler.g(new p1_2(new p1_2.Content(data, body, url)));
        }
    }
}
