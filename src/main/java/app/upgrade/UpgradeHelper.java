/*
 * Reads the installed versionCode from PackageManager and logs it. If the package lookup fails, a
 * warning is logged and the version is reported as 0.
 */
package app.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import app.log.Logger;

/**
 * Hook for the app having been replaced by a new version (OnUpgradeBroadcastReceiver). The saved
 * configuration overrides are already dropped by AppConfiguration on a version change, so the
 * hook only reports the version now installed.
 */
public class UpgradeHelper {

    public static void onUpgrade(Context context) {
        int versionCode = 0;
        try {
            // The flags value 0 asks for no extra package details, since only versionCode is
            // needed.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("Upgrade: package not found " + e.getMessage());
        }
        Logger.info("App upgraded to version " + versionCode);
    }
}
