/*
 * Hotspot view that remembers the last unzoomed page bitmap and, on release, shows it as the
 * background instead of leaving the view empty. setImageBitmap also rebuilds the image matrix from
 * identity, and offsets it when zoomed so a region bitmap sits at its place in the page.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import app.layout.ItemSpec;
import app.layout.PageItemBase;
import app.viewer.OverlayConfig;
import com.ralsavia.reader.util.ViewUtils;

public class LastBitmapHotspotView extends HotspotView {

    private Bitmap lastBitmap;

    public LastBitmapHotspotView(Context context, ItemSpec itemSpec, PageItemBase pageItem, float maxWidth, OverlayConfig assetCache) {
        super(context, itemSpec, pageItem, maxWidth, assetCache);
        setScaleType(ScaleType.MATRIX);
    }

    private void applyLastBitmap() {
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            ViewUtils.setBackground(this, new BitmapDrawable(getContext().getResources(), lastBitmap));
        }
    }

    @Override
    public void release() {

        // stop any time consuming process
        cancelRender();
        // apply item image
        applyLastBitmap();
        // remove properties from the imageView
        post(new Runnable() {

            @Override
            public void run() {
                setImageDrawable(null);
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        Matrix baseMatrix = getImageMatrix();
        Matrix matrix = new Matrix(baseMatrix);
        matrix.reset();

        // Above zoom 1 the bitmap covers only the render region; a region with left 200 and top
        // 400 is drawn translated by (200, 400).
        if (getZoomLevel() > 1f) {
            Rect region = getRenderPortion();
            if (region != null) {
                matrix.postTranslate(region.left, region.top);
            }
        } else {
            // At zoom 1 or below, image already equals bm here, so the bitmap is remembered only
            // when it is not the background raster in renderedBitmap.
            if (renderedBitmap != image) {
                lastBitmap = bm;
            }
        }

        setImageMatrix(matrix);
    }
}
