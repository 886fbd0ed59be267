/*
 * Runs a one-shot availability check of Google Play Services for an activity and reports only a
 * failing result code to the listener; a successful check makes no callback, and neither path
 * shows a dialog.
 */
package app.playservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play Services can be used on the device and reports a problem to a listener.
 */
public final class PlayServicesChecker {

    /** Told the result code of a failed check; the data intent is null for a plain check. */
    public interface Listener {
        void onPlayServicesResult(int code, Intent data);

        void onDialogCancelled();
    }

    private PlayServicesChecker() {
    }

    public static void check(Activity activity, Listener listener) {
        // A null activity or listener ends the check silently, with no callback.
        if (activity == null || listener == null) {
            return;
        }
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            listener.onPlayServicesResult(code, null);
        }
    }
}
