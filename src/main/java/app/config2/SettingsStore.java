/*
 * saveConfiguration writes the given text to the app's private shared preferences under a fixed
 * file name and key. Each save overwrites the previous one.
 */
package app.config2;

import android.content.Context;

import app.reader4.ReaderApplication;

/**
 * Keeps the configuration received live from the server, so the next start applies it on top of
 * the bundled settings (AppConfiguration reads "SPConfiguration.savedConfiguration").
 */
public class SettingsStore {

    static final String PREFERENCES = "Ralsavia";
    static final String KEY_SAVED_CONFIGURATION = "SPConfiguration.savedConfiguration";

    public void saveConfiguration(String configuration) {
        // A null configuration leaves any stored one untouched rather than clearing it.
        if (configuration == null) {
            return;
        }
        Context context = ReaderApplication.getApp();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_SAVED_CONFIGURATION, configuration)
                .apply();
    }
}
