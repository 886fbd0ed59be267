/*
 * Posts a long toast through runOnUiThread, so callers on background threads may use it; a
 * finishing activity is skipped as well.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.widget.Toast;

import app.text.StringUtils;

/**
 * Shows a short message over the given activity (AccountPresenter's account messages). Nothing is
 * shown without an activity or with an empty message.
 */
public class MessageHelper {

    public void showMessage(Activity activity, String message) {
        if (activity != null && !activity.isFinishing() && !StringUtils.isEmpty(message)) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
        }
    }
}
