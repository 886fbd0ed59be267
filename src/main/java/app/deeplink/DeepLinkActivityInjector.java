/*
 * Static setters that place a configuration, a configuration manager and a broadcast receiver into
 * fields of a ReceiverLifecycleCallbacks. Each method assigns exactly one field and does nothing
 * else, with no null check.
 */
package app.deeplink;

import app.receiver.PpbtBroadcastReceiver;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;

public final class DeepLinkActivityInjector {

    public static void injectStore(ReceiverLifecycleCallbacks receiver,
                                   AppConfiguration configuration) {
        receiver.configuration = configuration;
    }

    public static void injectTracker(ReceiverLifecycleCallbacks receiver,
                                     ConfigurationManager configurationManager) {
        receiver.configurationManager = configurationManager;
    }

    public static void injectAnalytics(ReceiverLifecycleCallbacks receiver,
                                       PpbtBroadcastReceiver ppbtBroadcastReceiver) {
        receiver.ppbtBroadcastReceiver = ppbtBroadcastReceiver;
    }

}
