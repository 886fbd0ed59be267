/*
 * An ImageItem whose bitmap is requested from a new BitmapCache during construction and stored
 * when the callback fires. getBitmap returns null until onBitmapLoaded has run.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import app.cache.BitmapCache;
import app.cache.ImageCallback;
import app.loader.DrawableLoader;

public class CachedImage extends ImageItem {

	private Bitmap loadedBitmap;
	private final BitmapCallback bitmapCallback = new BitmapCallback();

    public CachedImage(final String filename, final DrawableLoader loader,
                       final int pageNumber, final int resourceId, StringFilter filter) {

		super(filename, loader, pageNumber, resourceId, filter);
        final BitmapCache bitmapCache = new BitmapCache();
        bitmapCache.requestFile(filename, bitmapCallback);
    }

    @Override
    public Bitmap getBitmap() {
		return loadedBitmap;
	}

	private class BitmapCallback extends ImageCallback {
		@Override
		public void onBitmapLoaded(final String imageId, final Bitmap b) {
			super.onBitmapLoaded(imageId, b);
			// The result is kept in the outer instance's field, which getBitmap reads.
			loadedBitmap = b;
		}
	}
}
