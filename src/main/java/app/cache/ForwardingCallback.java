/*
 * Turns file-ready events into bitmap events: when a file is reported ready, it decodes the bitmap
 * for that key at the stored size through a new BitmapCache and passes success or failure to the
 * delegate.
 */
package app.cache;

import android.graphics.Bitmap;

import java.io.File;

class ForwardingCallback extends ImageCallback {
    private final ImageCallback delegate;
    private final int size;

    public ForwardingCallback(ImageCallback delegate, int size) {
        this.delegate = delegate;
        this.size = size;
    }

    @Override
    public void onFileReady(String key, File file) {
        if (delegate == null) {
            return;
        }
        try {
            // The file argument is not read; decoding goes by key alone, and any exception thrown
            // here also goes to onLoadError.
            Bitmap bitmap = new BitmapCache().decodeBitmap(key, size, false, true);
            // A null bitmap is reported to the delegate as a load error.
            if (bitmap != null) {
                delegate.onBitmapLoaded(key, bitmap);
            } else {
                delegate.onLoadError(key, new Exception("Could not decode bitmap for key " + key));
            }
        } catch (Exception e) {
            delegate.onLoadError(key, e);
        }
    }
}
