/*
 * Builds an AlertDialog with the offline message, an OK button that leaves for the system settings
 * and a cancel button that only dismisses. Because this is a DialogFragment, the dialog is rebuilt
 * from onCreateDialog after a configuration change.
 */
package app.wifi;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavia.android.weinmagazinde.R;

/**
 * Tells the user the app is offline; its OK button opens the system's Wi-Fi settings.
 */
public class WifiSettingsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.noConnectionMessage)
                .setPositiveButton(R.string.ok, (dialog, which) -> openWifiSettings())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void openWifiSettings() {
        try {
            // A device with no Wi-Fi settings screen throws ActivityNotFoundException, and the
            // general settings screen opens instead.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
