/*
 * Process-wide single handler that reports Google Play Services check results for whichever
 * activity last called getInstance. register starts the check through PlayServicesChecker with
 * this object as listener. Resolvable errors show the library's error dialog, and other results
 * show a long toast. release drops both the activity and the shared instance.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;

import app.playservices.PlayServicesChecker;

public class PlayServicesErrorHandler implements PlayServicesChecker.Listener {

    private static PlayServicesErrorHandler instance;
    private Activity activity;

    private PlayServicesErrorHandler(Activity activity){
        this.activity = activity;
    }

    /**
     * The first call creates the instance; later calls rebind it to the given activity, so results
     * always go to the latest caller.
     */
    public static PlayServicesErrorHandler getInstance(Activity activity){
        if(instance == null) {
            instance = new PlayServicesErrorHandler(activity);
        }else {
            instance.setActivity(activity);
        }

        return instance;
    }

    private void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onPlayServicesResult(int code, Intent data) {
        // Does nothing once release has cleared the activity, and skips the dialog for a destroyed
        // activity.
        if(activity != null) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            if (googleApiAvailability.isUserResolvableError(code)) {
                if(!activity.isDestroyed()) {
                    googleApiAvailability.showErrorDialogFragment(activity, code, 4660);
                }
            } else {
                Toast.makeText(activity,
                        "Google Play Services results not available, the app may not works properly",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onDialogCancelled() {
    }

    void register(){
        PlayServicesChecker.check(activity, this);
    }

    public void release(){
        activity = null;
        instance = null;
    }
}
