/*
 * A dialog fragment that gets its fields injected in onCreate and then builds an alert dialog with
 * restore and cancel buttons. A sign-in button is added when the configuration allows restoring
 * through billing and a listener is set. Restoring starts RestorePurchasesCommand on the activity
 * and then dismisses the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.deeplink2.RestorePurchasesCommand;
import app.loader.DrawableLoader;
import app.navigation.IssueListener;

/**
 * The restore-purchases dialog the navigator shows (showPurchaseRestore, the first-install sync):
 * restoring runs the same restore as the restore deep link (store and account purchases, with
 * progress and a completion message); where purchases can also be restored through an account,
 * the dialog offers the sign-in. Fields are set by PurchaseRestoreFragmentInjector.
 */
public class PurchaseRestoreFragment extends DialogFragment {

    AppConfiguration settings;
    DrawableLoader drawableLoader;
    IssueListener listener;

    public static PurchaseRestoreFragment newInstance() {
        return new PurchaseRestoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onCreateDialog, so the fields are set by the time the
        // buttons are chosen.
        Injector.injectPurchaseRestoreFragment(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Captured once, so the button callbacks use the activity the dialog was built for.
        final FragmentActivity activity = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.sp_restore_purchases)
                .setPositiveButton(R.string.sp_restore_purchases, (dialog, which) -> restore(activity))
                .setNegativeButton(R.string.sp_cancel, (dialog, which) -> dismissAllowingStateLoss());
        // All three checks must pass; without settings or a listener the sign-in button is left
        // out instead of failing on click.
        if (settings != null && settings.isBillingRestorable() && listener != null) {
            builder.setNeutralButton(R.string.sp_login, (dialog, which) -> listener.showSsoLogin());
        }
        return builder.create();
    }

    private void restore(FragmentActivity activity) {
        new RestorePurchasesCommand(activity).execute2();
        // Dismissal allows state loss, so it does not throw if the state was already saved when
        // the button is pressed.
        dismissAllowingStateLoss();
    }
}
