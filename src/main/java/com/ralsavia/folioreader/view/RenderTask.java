package com.ralsavia.folioreader.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.reader4.ReaderApplication;
import com.ralsavia.folioreader.FolioTypes.ContentType;
import com.ralsavia.folioreader.PageBitmapLoader;
import com.ralsavia.reader.util.ImageSize;

/**
 * Class for executing rendering tasks of {@link HotspotView} in a separated thread.
 */
class RenderTask implements Runnable {

    interface RenderCallback {
        void onRendered(Bitmap result);
    }

    private boolean cancelled;
    private Rect region;
    private PageBitmapLoader retriever;
    private ContentType type;
    private long startTime;
    private int zoomedHeight, zoomedWidth;
    private String assetSource;
    private RenderCallback callback;
    private float zoomLevel;
    private boolean tiled;
    private Bitmap result;

    /**
     * Constructs a new instance of {@link RenderTask}.
     *
     * @param view              the view that requests the render.
     * @param drawablePortion   the portion to be drawn.
     * @param callback          the callback to be called after rendering.
     */
    RenderTask(HotspotView view, Rect drawablePortion, RenderCallback callback) {

        region = drawablePortion;
        this.callback = callback;
        retriever = view.getImageRetriever();

        zoomedWidth = view.getZoomedWidth();
        zoomedHeight = view.getZoomedHeight();

        assetSource = view.getAssetSource();
        type = view.getType();
        tiled = view.isTiled();
        zoomLevel = view.getZoomLevel();
        cancelled = false;
    }

    //Deliver MUST be called on Ui thread
    private void deliver(Bitmap result) {
        if (callback != null) {
            callback.onRendered(result);
        }
    }

    /**
     * Only stops delivery; a bitmap fetch that is already running still finishes, but its result
     * is dropped.
     */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    @Override
    public void run() {

        if (isCancelled()) {
            return;
        }

        startTime = System.currentTimeMillis();
        ImageSize size = new ImageSize(zoomedWidth, zoomedHeight);

        // When zoomed, only the region is fetched; a null region means the whole zoomed page.
        if (zoomLevel > 1f) {

            if (region == null) {
                region = new Rect(0, 0, size.getWidth(), size.getHeight());
            }

            Rect r = new Rect(region.left, region.top, region.right, region.bottom);
            result = retriever.getRegionBitmap(assetSource, type, size, r, tiled);

        } else {
            result = retriever.getPageBitmap(assetSource, type, size, tiled, false, 2);
        }

        // Checked again after the fetch, since cancel may be called from the UI thread while the
        // fetch runs.
        if (isCancelled()) {
            return;
        }

        //Update UI thread to have the new bitmap shown
        ReaderApplication.postToMainThread(new Runnable() {

            @Override
            public void run() {
                deliver(result);
            }
        });
    }
}
