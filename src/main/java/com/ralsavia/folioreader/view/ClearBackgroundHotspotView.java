/*
 * Hotspot view that removes its background each time an image bitmap is set, so the background
 * raster that HotspotView loads stops showing behind the rendered image.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;

import app.layout.ItemSpec;
import app.layout.PageItemBase;
import app.viewer.OverlayConfig;
import com.ralsavia.reader.util.ViewUtils;

public class ClearBackgroundHotspotView extends HotspotView {

    public ClearBackgroundHotspotView(Context context, ItemSpec itemSpec, PageItemBase pageItem, float maxWidth, OverlayConfig overlayConfig) {
        super(context, itemSpec, pageItem, maxWidth, overlayConfig);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        ViewUtils.setBackground(this, null);
    }
}
