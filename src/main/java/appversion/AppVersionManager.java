package appversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import app.log.Logger;

import java.util.ArrayList;

/**
 * This class can be used to detect when an app is updated or install for first time.
 * <p>
 * To use this class, just add a listener:
 * AppVersionManager.getInstance().addListener(this, listener);
 * <p>
 * You can also access for last app versionName at any moment using:
 * AppVersionManager.getInstance().getSavedVersion(context);
 */
public class AppVersionManager {
    private String currentVersion;
    private static String previousVersion;
    private String versionKey = "AppVersionManager.saved_version";
    private static ArrayList<VersionListener> listeners;
    private static AppVersionManager instance;
    private String preferencesName = "AppVersionManager.Key.SharedPreferences";
    private boolean initialized;
    private boolean firstInstall = false;
    private boolean updated;

    /**
     * Each construction replaces the shared static listener list, so listeners added before a new
     * instance is made are dropped.
     */
    public AppVersionManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Listeners are cleared after an update, so each listener hears about one update only once.
     */
    private void notifyUpdated(Context context) {
        String version = getCurrentVersion(context);

        for (VersionListener listener : listeners) {
            if (listener != null) {
                listener.onVersionChanged(version);
            }
        }

        // clear listeners
        listeners.clear();
    }

    /**
     * Listeners are cleared after a first install, so each listener hears about it only once.
     */
    private void notifyFirstInstall(Context context) {
        String version = getCurrentVersion(context);

        for (VersionListener listener : listeners) {
            if (listener != null) {
                listener.onFirstInstall(version);
            }
        }

        // clear listeners
        listeners.clear();
    }

    /**
     * This counts as a first install only when no version was saved and the install and update
     * times match. If the package lookup fails, it counts as a first install.
     */
    private boolean isFirstInstall(Context context) {
        if (previousVersion == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.lastUpdateTime == packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * compareVersions takes the saved version first, so -1 means the saved version is older. For
     * example, "2.1" against "2.1.3" gives -1. A null saved version also gives -1, but
     * firstInstall is checked first.
     */
    private boolean isUpdate() {
        return !firstInstall && compareVersions(previousVersion, currentVersion) == -1;
    }

    /**
     * Returns the versionName string saved on the last app execution (if any).
     *
     * @return The app versionName from last execution of the app.
     */
    @Nullable
    public String getSavedVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getString(versionKey, null);
    }

    private String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(versionKey, getCurrentVersion(context));
        editor.apply();
    }

    /**
     * This is lazy and unsynchronized, so it is meant to be called from one thread.
     */
    public static AppVersionManager getInstance() {
        if (instance == null) {
            instance = new AppVersionManager();
        }
        return instance;
    }

    /**
     * Adds a new version listener; if the version check has already run, the version event is dispatched again.
     */
    public void addListener(Context context, VersionListener listener) {
        listeners.add(listener);
        if (initialized) {
            dispatchVersionEvent(context);
        }
    }

    private void dispatchVersionEvent(Context context) {
        if (firstInstall) {
            Logger.debug("First install - No version saved before and lastUpdateTime and firstInstallTime are equals. Current version: " + currentVersion);
            notifyFirstInstall(context);
        } else if (updated) {
            Logger.debug("Not first install - old version: " + previousVersion + ", current version: " + currentVersion);
            notifyUpdated(context);
        }
    }

    /**
     * The order matters. The saved version must be read before saveVersion overwrites it.
     * initialized is set last, so listeners added during dispatch do not trigger a second
     * dispatch.
     */
    public void checkVersion(Context context) {
        previousVersion = getSavedVersion(context);
        currentVersion = getCurrentVersion(context);
        firstInstall = isFirstInstall(context);
        updated = isUpdate();
        dispatchVersionEvent(context);
        saveVersion(context);
        initialized = true;
    }

    /**
     * compares the version strings, handling different amounts of sub-versions.<br>
     * e.g. 2.1.x < 2.2 < 2.11.3
     */
    int compareVersions(String curr, String prev) {
        int result = 0;
        if (curr == null) {
            return -1;
        }
        // Each segment is compared by its leading digits, so "1-beta" in "2.1-beta" counts as 1
        // and a segment with no leading digits counts as 0. A null prev throws.
        String[] v1Str = curr.split("\\.");
        String[] v2Str = prev.split("\\.");

        int len = Math.min(v1Str.length, v2Str.length);
        for (int i = 0; i < len; i++) {
            int v1 = parseSegment(v1Str[i]);
            int v2 = parseSegment(v2Str[i]);
            if(v1 < v2) {
                result = -1;
                break;
            } else if(v1 > v2) {
                result = 1;
                break;
            }
        }

        if(result == 0 && v1Str.length != v2Str.length) { // the longer string wins - 2.1 < 2.1.x < 2.1.x.y
            result = v1Str.length > v2Str.length? 1 : -1;
        }
        return result;
    }

    private static int parseSegment(String segment) {
        int end = 0;
        while (end < segment.length() && Character.isDigit(segment.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(segment.substring(0, end));
    }
}
