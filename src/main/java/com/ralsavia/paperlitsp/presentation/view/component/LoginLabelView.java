/*
 * Keeps a login label TextView in step with login state: while an SSO session is active it shows
 * the profile string, otherwise a custom text if one was set, else a string resource picked
 * through ThemeResolver. The view registers itself in a ColorApplier under the login label key
 * when constructed and stays there until release removes it. Text is written only when it differs
 * from what the view already shows.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bootstrap.Injector;
import com.ralsavia.android.weinmagazinde.R;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import holder.ViewHolder;
import app.presenter.AccountExpirationChecker;

public class LoginLabelView implements ViewHolder {

    private TextView labelView;
    private String customText;
    ColorApplier labelRegistry;
    AccountExpirationChecker loginSession;


    public LoginLabelView(TextView textView) {
        this.labelView = textView;
        registerLabel();
    }

    private Context getLabelContext() {
        return labelView.getContext();
    }

    private int getLabelStyle() {
        ThemeResolver themeResolver = new ThemeResolver();
        return (themeResolver.getAccentColor(getLabelContext()));
    }

    @NonNull
    private String getLabelText() {
        return hasCustomText()
                ? customText
                : getLabelContext().getString(
                getLabelStyle());
    }

    @NonNull
    private String getProfileText() {
        return getLabelContext().getString(R.string.sp_profile);
    }

    private boolean hasCustomText() {
        return customText != null;
    }

    /**
     * The injection call comes first because labelRegistry and loginSession are dereferenced right
     * after it, here and in refreshText.
     */
    private void registerLabel() {
        Injector.injectLoginLabelView(this);
        this.labelRegistry.registerHolder(R.string.key_login_label, this);
        refreshText();
    }

    private boolean isTextChanged(String text) {
        return !labelView.getText().equals(text);
    }

    @Override
    public void setCustomText(String text) {
        this.customText = text;
        refreshText();
    }

    /**
     * After release labelView is null, so refreshText and setCustomText would fail and getView
     * returns null.
     */
    public void release() {
        labelRegistry.remove(labelView);
        labelView = null;
    }

    @Override
    public View getView() {
        return labelView;
    }

    public void refreshText() {
        String text;
        if (loginSession.isSsoLoggedIn()) {
            text = getProfileText();
        } else {
            text = getLabelText();
        }
        if (isTextChanged(text)) {
            labelView.setText(text);
        }
    }
}
