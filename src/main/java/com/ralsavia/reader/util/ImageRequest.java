/*
 * Loads one image on a worker thread and delivers it on the main thread. run fetches the bitmap
 * through BitmapMemoryCache at the requested size, then posts a task to the main looper that hands
 * the bitmap, which may be null, to the callback. cancel may come from any thread. It is checked
 * before the load and again just before delivery, so a cancelled request never reaches the
 * callback, though a load already under way still runs to its end.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralsavia.paperlitsp.SPApplication;

import app.cache.ConnectionFactory;
import app.image.BitmapLoader;
import app.image.BitmapMemoryCache;

/**
 * One image load of {@link BitmapMemoryCache}: run on an {@link request.ImageRequestQueue} thread,
 * it loads the bitmap through the cache and hands it (null when it could not be loaded) to the
 * callback on the main thread, unless the request was cancelled meanwhile.
 */
public class ImageRequest implements Runnable {

    private final SPApplication application;
    private final BitmapMemoryCache cache;
    private final String uri;
    private final BitmapLoader.ImageCallback callback;
    private final ConnectionFactory listener;
    private final int reqWidth;
    private final int reqHeight;
    /**
     * Written by cancel on any thread and read by the worker and main threads; volatile makes the
     * write visible to both without locking.
     */
    private volatile boolean cancelled;

    public ImageRequest(SPApplication application, BitmapMemoryCache cache, String uri,
                        BitmapLoader.ImageCallback callback, ConnectionFactory listener,
                        int reqWidth, int reqHeight) {
        this.application = application;
        this.cache = cache;
        this.uri = uri;
        this.callback = callback;
        this.listener = listener;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public void run() {
        // A request cancelled while still queued never touches the cache.
        if (cancelled) {
            return;
        }
        // Blocks this worker thread until the cache returns; the result may be null.
        final Bitmap bitmap = cache.loadBitmap(uri, reqWidth, reqHeight, listener);
        new Handler(application.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since cancel may land during the load or after
                // the post.
                if (!cancelled) {
                    callback.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
