/*
 * Builds the signed-in account screen in code: the account's name and email, a sign-out button and
 * a delete button. Dependencies come from Injector at view creation and the account comes from
 * AppAccountList. Both actions go through the presenter inherited from BaseSsoFragment, which may
 * be null, and then the buttons do nothing. Deleting first opens a confirmation dialog whose
 * dismiss action calls presenter.deleteAccount with that dialog.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import app.bootstrap.Injector;
import app.injection.DialogFactory;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;
import app.text.StringUtils;
import sso.BaseSsoFragment;

/**
 * The SSO step shown while an account is signed in: who is signed in, and buttons to sign out and
 * to delete the account.
 */
public class SSOProfileFragment extends BaseSsoFragment {

    /**
     * Use this factory so the controller and navigator are set; the fragment is not retained
     * across configuration changes.
     */
    public static SSOProfileFragment newInstance(AccountExpirationChecker controller, AccountPresenter navigator) {
        SSOProfileFragment fragment = new SSOProfileFragment();
        fragment.setDependencies(controller, navigator);
        fragment.setRetainInstance(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection runs on every view creation, before the layout is built.
        Injector.injectSSOProfileFragment(this);
        // 16dp in pixels, truncated: at density 2.0 this gives 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        // Expects a signed-in account here, since its fields are read without a check.
        AppAccount account = AppAccountList.getInstance(inflater.getContext()).getAppAccount();
        TextView name = new TextView(inflater.getContext());
        // The space is added only with a non-empty last name, and trim drops the leading space
        // when the first name is empty: empty name and "B" gives "B".
        String fullName = (StringUtils.isEmpty(account.getName()) ? "" : account.getName())
                + (StringUtils.isEmpty(account.getLastName()) ? "" : " " + account.getLastName());
        name.setText(fullName.trim());
        root.addView(name);

        TextView email = new TextView(inflater.getContext());
        email.setText(account.getEmail());
        root.addView(email);

        Button logout = new Button(inflater.getContext());
        logout.setText("Sign out");
        logout.setOnClickListener(v -> {
            // With no presenter, a tap does nothing.
            if (presenter != null) {
                presenter.logout(null);
            }
        });
        root.addView(logout);

        Button delete = new Button(inflater.getContext());
        delete.setText(R.string.sp_delete_account);
        delete.setOnClickListener(v -> confirmDeleteAccount());
        root.addView(delete);
        return root;
    }

    /** Asks before the account is deleted; its button deletes it and the dialog shows the result. */
    private void confirmDeleteAccount() {
        // With no presenter, no dialog opens.
        if (presenter == null) {
            return;
        }
        PPDialog dialog = new DialogFactory().createDialog(getString(R.string.sp_delete_account),
                getString(R.string.sp_delete_account_message), getString(R.string.sp_delete),
                getString(R.string.sp_cancel), true);
        // The dialog itself is passed to deleteAccount, and the lambda returns null as the
        // action's value.
        dialog.setDismissAction(() -> {
            presenter.deleteAccount(dialog);
            return null;
        });
        // requireActivity throws if the fragment is not attached; the tag names the dialog in the
        // fragment manager.
        dialog.show(requireActivity().getSupportFragmentManager(), "DeleteAccount");
    }
}
