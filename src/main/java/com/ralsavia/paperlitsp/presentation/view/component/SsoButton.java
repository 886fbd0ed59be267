/*
 * A bottom bar button whose label follows whether the current account list is a guest. The
 * constructor sets the label once. While the button is attached to a window, a local broadcast
 * receiver listens for two account actions and sets the label again on either one. Attaching also
 * re-reads the state so the label stays in step across detaching.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;

import app.model.AppAccountList;

/**
 * Bottom bar button of the sign-in command: reads "Sign in" while no account is signed in and
 * "Profile" once one is, and follows sign-in and sign-out while it is shown.
 */
public class SsoButton extends PPButton {

    /**
     * Ignores the intent's contents: any matching broadcast just re-reads the account state and
     * relabels.
     */
    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLabel();
        }
    };

    public SsoButton(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    public SsoButton(Context context, AttributeSet attrs) {
        // The bottom bar style is applied through a wrapped context, so it is in place before
        // PPButton's constructor runs.
        super(new ContextThemeWrapper(context, R.style.btn_template4_bottombar), attrs);
        updateLabel();
    }

    private void updateLabel() {
        // Signed in means the account list is not a guest: the label then reads profile, and sign
        // in otherwise.
        boolean signedIn = !AppAccountList.isGuest(AppAccountList.getInstance(getContext().getApplicationContext()));
        setText(signedIn ? R.string.sp_profile : R.string.sp_login);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Two actions feed one receiver, an account change and an account update, and both lead to
        // the same label refresh.
        IntentFilter filter = new IntentFilter("SSOLoginPresenter.accountChange");
        filter.addAction("AppAccountList.updateAppAccount");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(accountReceiver, filter);
        // Refreshes now because broadcasts sent while the button was detached were not received.
        updateLabel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration on attach, which uses the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(accountReceiver);
        super.onDetachedFromWindow();
    }
}
