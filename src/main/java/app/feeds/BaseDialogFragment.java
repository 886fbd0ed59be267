/*
 * Gives dialog fragments a title-less Dialog and a way to be closed from anywhere by a local
 * broadcast. A receiver is registered in onCreate and unregistered when the dialog is dismissed,
 * either by the receiver itself or in onDismiss. The back key is routed through dismissDialog
 * rather than the default cancel, so subclasses can override one method to change how the dialog
 * closes.
 */
package app.feeds;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Kept in a field so that onCreate and onDismiss register and unregister the same receiver
     * instance.
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes itself before dismissing, so later broadcasts no longer reach this fragment.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            dismiss();
        }
    };

    private void removeTitle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // A window feature can only be requested before content is set, so this runs right
            // after the Dialog is constructed in onCreateDialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Single closing hook that subclasses can override; the back key also reaches it through the
     * dialog built in onCreateDialog.
     */
    protected void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A local broadcast with this action closes every instance of this fragment that has been
        // created and not yet dismissed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dismissReceiver, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Replaces the default cancel on back press, so any override of dismissDialog also
                // applies to the back key.
                dismissDialog();
            }
        };
        removeTitle(dialog);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dismissReceiver);
    }

}
