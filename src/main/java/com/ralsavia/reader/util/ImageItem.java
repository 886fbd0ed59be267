/*
 * Pairs a string filter with an image key and size. The bitmap is loaded lazily through a
 * DrawableLoader on the first getBitmap call and cached once a load succeeds. matches only
 * delegates to the filter.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.loader.DrawableLoader;

public class ImageItem {

    private final String key;
    private final int width;
    private final int height;

    private final StringFilter filter;
    private final DrawableLoader loader;

    private Bitmap bitmap;

    public ImageItem(String key, DrawableLoader loader, int w, int h,
                     StringFilter filter) {

        this.key = key;
        this.loader = loader;
        width = w;
        height = h;
        this.filter = filter;
    }

    public boolean matches(String str) {

        return filter.matches(str);
    }

    public Bitmap getBitmap() {

        // A null loader or a null drawable caches nothing, so every later call tries the load
        // again.
        if (bitmap == null) {

            if (loader != null) {

                // Only the prefixed key and the width reach the loader; the height is only
                // returned by getHeight.
                BitmapDrawable d = loader.load("ui-reader-" + key, width);

                if (d != null) {

                    bitmap = d.getBitmap();
                }
            }
        }
        return bitmap;
    }

    public int getHeight() {

        return height;
    }

}
