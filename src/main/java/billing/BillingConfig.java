/*
 * Keeps one process-wide instance that reads and writes a single string of settings data in its
 * own preference file, next to a key read from a string resource. The first getInstance call fixes
 * the instance; later calls ignore their Context and return the same object.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.android.weinmagazinde.R;

/**
 * The billing settings data of this app as last received from the database service, kept in
 * preferences so that the settings can be parsed again at the next start. The key is the app's
 * bundle id, under which the parser looks the app up in that data.
 */
public class BillingConfig {
    private static BillingConfig instance;

    private final SharedPreferences prefs;
    private final String key;

    private BillingConfig(Context context) {
        this.prefs = context.getSharedPreferences("BillingConfig", Context.MODE_PRIVATE);
        this.key = context.getString(R.string.ralsavia_bundle_id);
    }

    public static synchronized BillingConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is held, so the static instance does not keep an activity
            // alive.
            instance = new BillingConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getKey() {
        return key;
    }

    /**
     * The stored settings data (JSON), an empty object before any update arrived.
     */
    public String getName() {
        return prefs.getString("BillingConfig.data", "{}");
    }

    /**
     * Stores newly received settings data; null is ignored.
     */
    public void update(String data) {
        if (data != null) {
            // apply writes to disk in the background, but the preference object's memory copy
            // changes at once, so a getName right after sees the new data.
            prefs.edit().putString("BillingConfig.data", data).apply();
        }
    }
}
