package app.cache;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Adapts a file-ready notification into a decoded bitmap for the delegate; without a delegate
 * nothing is decoded.
 */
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
            // Decodes by key, not from the passed file, so the file argument is never read here.
            Bitmap bitmap = new BitmapCache().decodeBitmap(key, size, false, true);
            // A null bitmap reports neither success nor error, so the delegate hears nothing.
            if (bitmap != null) {
                delegate.onBitmapLoaded(key, bitmap);
            }
        } catch (Exception e) {
            delegate.onLoadError(key, e);
        }
    }
}
