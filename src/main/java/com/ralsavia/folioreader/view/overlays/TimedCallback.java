/*
 * Runs something after a given delay and then reports through a callback.
 */
package com.ralsavia.folioreader.view.overlays;

import app.config.ResultCallback;

/**
 * Something an OverlayBatch runs after a delay; it calls back when done.
 */
public interface TimedCallback {

    void runAfterDelay(double delay, ResultCallback<Object> callback);
}
