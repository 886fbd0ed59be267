/*
 * One of the three callback kinds is set, chosen by the public constructor used. start registers
 * with AppConfiguration as a listener and with LocalBroadcastManager for the update broadcast, and
 * delivers at once if the configuration is already loaded; stop undoes both. Every trigger reads
 * the key again from AppConfiguration rather than using anything the trigger carried. Reads made
 * off the main thread are posted to the main looper. load and release only call start and stop.
 */
package app.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppConfiguration;

/**
 * Watches one key of the application configuration: while started, it hands the key's value to
 * its callback once the configuration is loaded and again after each live configuration update
 * ("SPApplication.configurationUpdated"). Values are delivered on the main thread.
 */
public class ConfigLoader implements app.config.ConfigListener {

    static final String ACTION_CONFIGURATION_UPDATED = "SPApplication.configurationUpdated";

    private final String key;
    private final Context context;
    private final ConfigListener listener;
    private final ConfigChangeListener changeListener;
    private final ConfigCallback callback;
    /**
     * Bound to the main looper, so posted deliveries run on the main thread whatever thread
     * created the loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * The intent's contents are ignored; the receiver only triggers a fresh read of the key.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliverCurrentValue();
        }
    };

    private ConfigLoader(String key, Context context, ConfigListener listener, ConfigChangeListener changeListener, ConfigCallback callback) {
        this.key = key;
        // The application context keeps the registrations from holding an Activity. The given
        // context is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.changeListener = changeListener;
        this.callback = callback;
    }

    public ConfigLoader(String key, Context context, ConfigListener listener) {
        this(key, context, listener, null, null);
    }

    public ConfigLoader(String key, Context context, ConfigChangeListener listener) {
        this(key, context, null, listener, null);
    }

    public ConfigLoader(String key, Context context, ConfigCallback callback) {
        this(key, context, null, null, callback);
    }

    public synchronized void start() {
        // Repeated start calls return here, so the listener and receiver are registered at most
        // once per start–stop pair.
        if (started) {
            return;
        }
        started = true;
        AppConfiguration configuration = AppConfiguration.getInstance();
        configuration.addListener(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter(ACTION_CONFIGURATION_UPDATED));
        // When the configuration is not loaded yet nothing is delivered now, and a value arrives
        // only with a later change or broadcast.
        if (configuration.isLoaded()) {
            deliverCurrentValue();
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        AppConfiguration.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    public void load() {
        start();
    }

    public void release() {
        stop();
    }

    @Override
    public void onConfigChanged(AppConfiguration configuration) {
        deliverCurrentValue();
    }

    private void deliverCurrentValue() {
        // The value is read on the triggering thread and captured, so a posted delivery hands over
        // that snapshot even if the configuration changes before it runs.
        final Object value = AppConfiguration.getInstance().getConfiguration(key);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(value);
        } else {
            mainHandler.post(() -> deliver(value));
        }
    }

    private void deliver(Object value) {
        // Checked again because a delivery posted while started may run after stop.
        if (!started) {
            return;
        }
        // Only the callback set by the constructor is non-null, so one branch runs per delivery.
        if (listener != null) {
            listener.onValueChanged(value);
            listener.onChanged(value);
        }
        if (changeListener != null) {
            changeListener.onValueChanged(value);
            changeListener.onTintChanged(value);
        }
        if (callback != null) {
            callback.onValue(value);
            callback.onConfigLoaded(value);
        }
    }
}
