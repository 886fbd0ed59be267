/*
 * Turns a tapped link string into an intent and starts it through ReaderApplication; handle is the
 * only entry point and uses the screen the handler was created for.
 */
package com.ralsavia.folioreader;

import android.content.Intent;
import android.net.Uri;

import com.ralsavia.reader.activity.PPBrowserActivity;

import app.reader4.ReaderApplication;
import app.text.StringUtils;

/**
 * Opens a link tapped on a folio page: in the app's browser when the link asks to stay in the
 * app, else in the app the system picks for it.
 */
class LinkHandler {

    private final PPFolioReaderActivity activity;

    LinkHandler(PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * @param showAddressBar whether the link's page shows its address; the app's browser always
     *                       shows its own bar
     */
    void handle(String link, boolean linkInApp, boolean showAddressBar) {
        // A null or empty link opens nothing.
        if (StringUtils.isEmpty(link)) {
            return;
        }
        Intent intent;
        if (linkInApp) {
            intent = new Intent(activity, PPBrowserActivity.class);
            intent.setData(Uri.parse(link));
            // The browser is told which screen sent it, by that screen's canonical class name.
            intent.putExtra("SENDER", activity.getClass().getCanonicalName());
        } else {
            // ACTION_VIEW leaves the choice of app to the system.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        ReaderApplication.startActivityFrom(activity, intent);
    }
}
