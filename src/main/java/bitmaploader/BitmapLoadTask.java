/*
 * A Runnable that loads a bitmap for a key at the requested size through BitmapLoader on whatever
 * thread runs it, then posts the result to the main looper for the target callback. Cancelling
 * sets a flag and clears the target. run checks the flag before loading, postBitmap checks it
 * before posting, and applyBitmap checks the target on the main thread, so each stage skips its
 * work once cancelled.
 */
package bitmaploader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralsavia.paperlitsp.SPApplication;

import app.cache.ConnectionFactory;

import app.image.BitmapLoader;

import app.log.Logger;

public class BitmapLoadTask implements Runnable {

    private final String key;
    private BitmapLoader renderer;
    private BitmapLoader.ImageCallback target;
    private ConnectionFactory callback;
    private int width;
    private int height;
    private final Object lock = new Object();
    /**
     * Written under lock together with target, so cancel changes both in one step.
     */
    private volatile boolean cancelled = false;
    private final SPApplication app;

    public BitmapLoadTask(SPApplication app, BitmapLoader renderer, String key, BitmapLoader.ImageCallback target, ConnectionFactory callback, int width, int height) {
        this.renderer = renderer;
        this.key = key;
        this.target = target;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.app = app;
    }

    private boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    private void applyBitmap(Bitmap bm) {
        // The field is copied to a local so the null check and the call use the same reference,
        // even if cancel clears the field in between.
        BitmapLoader.ImageCallback target = this.target;
        if (target != null) {
            target.setImageBitmap(bm);
        }
    }

    private void postBitmap(Bitmap bm) {
        if (isCancelled()) return;
        Handler main = new Handler(app.getMainLooper());
        main.post(() -> applyBitmap(bm));
    }

    public void cancel() {
        synchronized (lock) {
            this.cancelled = true;
            this.target = null;
        }
    }

    @Override
    public void run() {
        Logger.debug("Getting the bitmap [" + this.key + "]" + " - view size: " + width + "x" + height);

        if (isCancelled()) return;

        Bitmap bm = renderer.loadBitmap(this.key, this.width, this.height, this.callback);

        // A null bitmap posts nothing, so on failure the target receives no callback at all.
        if (bm != null) {
            postBitmap(bm);
        }
    }

}
