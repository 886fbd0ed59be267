/*
 * Calls UpgradeHelper.onUpgrade with the receiving context for each broadcast, ignoring the
 * intent.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.upgrade.UpgradeHelper;

public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpgradeHelper.onUpgrade(context);
    }
}
