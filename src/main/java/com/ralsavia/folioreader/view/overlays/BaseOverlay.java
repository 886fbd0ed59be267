/*
 * Gives each overlay of a page a FrameLayout that starts hidden, links itself to its OverlayData
 * and answers the OverlayRenderer calls. show and hide switch visibility, and pause, resume and
 * setZoom only record state. Every call finishes through done, so a caller waiting on the callback
 * always gets one answer. createOverlay chooses the subclass from the data's type, and the
 * executor and presenter fields are filled afterwards by OverlayInjector.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.action.ActionTarget;
import app.config.ResultCallback;
import app.viewer.OverlayConfig;
import audio.AudioPlayer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.PageScrollView;
import overlay.SlideShowOverlayData;
import web.WebOverlayData;
import app.executor.MainExecutor;
import app.view.IssuePresenter;
import overlay.OverlayData;
import render.OverlayRenderer;

/**
 * Base of the views of a page's overlays, placed over the page at the overlay's bounds
 * (XmlUtils.applyRectLayout). It registers itself as its data's view; showing and hiding change
 * its visibility, and every call reports back through its callback.
 */
public abstract class BaseOverlay extends FrameLayout implements OverlayRenderer {

    /** Set by OverlayInjector. */
    MainExecutor tracker;
    /** Set by OverlayInjector. */
    IssuePresenter analytics;

    /**
     * May be null. The constructor then skips linking the view to it, and the base class never
     * dereferences it again.
     */
    protected final OverlayData data;
    protected float zoom;
    protected boolean isLandscape;

    /**
     * The view stays GONE until show is called, so a freshly built overlay never appears before
     * its first show.
     */
    public BaseOverlay(Context context, OverlayData data, boolean isLandscape, float zoom) {
        super(context);
        this.data = data;
        this.isLandscape = isLandscape;
        this.zoom = zoom;
        setVisibility(View.GONE);
        if (data != null) {
            data.setView(this);
        }
    }

    /**
     * The view for an overlay's data: a slideshow gets its slide view, a web overlay its web view;
     * the other types have no view of their own here and get null (OverlayData.createView allows
     * that).
     */
    public static BaseOverlay createOverlay(Context context, ActionTarget actionTarget, AudioPlayer audioPlayer,
                                            OverlayData data, boolean isLandscape, float zoom, OverlayConfig config,
                                            PageScrollView pageScrollView, PPFolioViewPager folioViewPager) {
        // Checked in this order. Data of any other type yields null, so callers must handle a
        // missing view.
        if (data instanceof SlideShowOverlayData) {
            return new SlideshowOverlay(context, (SlideShowOverlayData) data, isLandscape, zoom);
        }
        if (data instanceof WebOverlayData) {
            return new WebOverlayView(context, (WebOverlayData) data, isLandscape, zoom);
        }
        return null;
    }

    public OverlayData getData() {
        return data;
    }

    public MainExecutor getTracker() {
        return tracker;
    }

    public IssuePresenter getAnalytics() {
        return analytics;
    }

    /**
     * Takes the overlay's bounds (already scaled) as its layout.
     */
    public void updateLayout(RelativeLayout.LayoutParams params, float invScale, boolean isLandscape, boolean isIpad) {
        // Only the orientation and the given params are kept. The params must already be scaled by
        // the caller.
        this.isLandscape = isLandscape;
        setLayoutParams(params);
    }

    /**
     * A null callback is allowed and skipped. A non-null one is always answered with a null
     * result.
     */
    protected static void done(ResultCallback resultCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
    }

    @Override
    public void show(ResultCallback resultCallback, boolean isHorizontal) {
        setVisibility(View.VISIBLE);
        done(resultCallback);
    }

    @Override
    public void hide(ResultCallback resultCallback) {
        setVisibility(View.GONE);
        done(resultCallback);
    }

    /**
     * The base has nothing to pause and only reports completion. Subclasses that hold media
     * override this and still call super to answer.
     */
    @Override
    public void pause(ResultCallback resultCallback) {
        done(resultCallback);
    }

    @Override
    public void resume(ResultCallback resultCallback) {
        done(resultCallback);
    }

    @Override
    public void setZoom(float zoom, ResultCallback resultCallback) {
        // Only stores the value for subclasses. Layout is not touched here.
        this.zoom = zoom;
        done(resultCallback);
    }
}
