/*
 * Hands bitmap load tasks to a BitmapWorker, first restarting the worker through its controller if
 * it is no longer alive.
 */
package bitmaploader;

import worker.BitmapWorker;

public class BitmapTaskDispatcher {
    private BitmapWorker loader;

    public BitmapTaskDispatcher(BitmapWorker bitmapWorker) {
        this.loader = bitmapWorker;
    }

    public void submit(BitmapLoadTask task) {
        if(!loader.isAlive()) {
            loader.getController().restart();
        }
        loader.enqueue(task);
    }
}
