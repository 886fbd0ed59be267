/*
 * Backs up and restores the device id through Android's key-value backup, and only on API levels
 * above Q. onCreate copies the current id into a private shared preferences file under a key built
 * from the device maker and model, then registers a helper that backs up that file. After a
 * restore, onRestoreFinished reads the same key and passes any value it finds back to DeviceInfo.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.deviceid.DeviceInfo;

import app.text.StringUtils;

public class BackupAgentImpl extends BackupAgentHelper {
    DeviceInfo deviceIdManager;


    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.init(this);
        deviceIdManager = DeviceInfo.getInstance();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!StringUtils.isEmpty(deviceIdManager.getDeviceId())) {
                backupDeviceId();
            }
            // The helper key and the preferences file name are the same string that backupDeviceId
            // and restoreDeviceId open. Renaming one without the others stops the id from being
            // saved or found.
            addHelper("deviceidmanager-backup_prefskey",
                new SharedPreferencesBackupHelper(this, "deviceidmanager-backup_prefskey"));
        }
    }
    @Override
    public void onRestoreFinished() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            super.onRestoreFinished();
            restoreDeviceId();
        }
    }

    private String getDeviceKey() {
        // Example: maker "acme" and model "x1" give "acme-x1", so the stored key is
        // "prefs_device_id-acme-x1".
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    private void restoreDeviceId() {
        SharedPreferences backupPrefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey",
                Context.MODE_PRIVATE);

        String key = "prefs_device_id-" + getDeviceKey();
        String backedUpValue = backupPrefs.getString(key, null);
        // A restore onto a device of another make or model finds no value under this key, so the
        // current id is left unchanged.
        if (backedUpValue != null) {
            deviceIdManager.setDeviceId(backedUpValue);
        }
    }

    private void backupDeviceId() {
        SharedPreferences backupPrefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey",
                Context.MODE_PRIVATE);

        String key = "prefs_device_id-" + getDeviceKey();

        SharedPreferences.Editor editor = backupPrefs.edit();
        editor.putString(key, deviceIdManager.getDeviceId());
        editor.apply();
    }
}
