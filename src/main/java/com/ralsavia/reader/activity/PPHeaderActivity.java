/*
 * Hosts a screen driven by a ToolbarNavigationHelper built from the intent's URI. The helper is
 * set up with the sidebar colour, a colour resolved from the URI, a primary or secondary value
 * chosen by ppnav, and the background image URI. The screen follows the sensor unless it was
 * opened from PPHomeActivity or without a SENDER extra, and pause and destroy are passed to the
 * delegate.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.net.Uri;

import app.navigation.ToolbarNavigationHelper;

import app.text.StringUtils;

public class PPHeaderActivity extends BaseActivity {

    /**
     * Picks getSecondaryColor() only when the URI's ppnav query parameter is "secondary", and
     * getPrimaryColor() otherwise.
     */
    private int initialNavIndex() {
        Uri uri = getIntent().getData();
        int index = getPrimaryColor();
        if (uri != null) {
            String ppNav = uri.getQueryParameter("ppnav");
            if (StringUtils.equalsChars(ppNav, "secondary")) {
                index = getSecondaryColor();
            }
        }
        return index;
    }

    @Override protected void refreshAppState() {}

    @Override protected int resolveDefaultColor() {
        Uri uri = getIntent().getData();
        return colorResolver.resolveColor(uri);
    }

    @Override protected void initDelegate() {
        Uri intentUri = getIntent().getData();
        ToolbarNavigationHelper toolbarHelper = new ToolbarNavigationHelper(this, intentUri);
        this.activityDelegate = toolbarHelper;
        toolbarHelper.setUp(-1, getSidebarColor(), resolveDefaultColor(), initialNavIndex(),
                getBackgroundImageUri(), getScreenDensity());
    }

    @Override protected void lockPortraitOnPhone() {
        Intent intent = getIntent();
        String sender = intent.getStringExtra("SENDER");
        if (sender != null && !sender.endsWith("PPHomeActivity")) {
            // follow the sensor
            setRequestedOrientation(4);
        } else {
            super.lockPortraitOnPhone();
        }
    }

    @Override
    protected void onDestroy() {
        activityDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        activityDelegate.onPause();
        super.onPause();
    }
}
