/*
 * Contract for a page source: page count, layout, overlay items, fetching a page at a given scale,
 * and running a script, with results arriving through callbacks.
 */
package com.ralsavia.folioreader.view;

import androidx.annotation.NonNull;

import java.util.List;

import app.action.PlaySlideShowActionTimer;
import app.config.ResultCallback;
import overlay.OverlayItem;

/**
 * Provides page content, layout and script access.
 */
public interface PageProvider {

    public int getPageCount(boolean b, boolean b1);

    @NonNull
    PlaySlideShowActionTimer getPageLayout();

    public List<OverlayItem> getPageItems();
    public void fetchPage(boolean b, boolean b1, float pageScale, ResultCallback<Object> callback);

    public void callScript(String script, double a, ResultCallback<Object> callback);
}
