/*
 * A single-method callback; execute takes no arguments and returns nothing.
 */
package com.ralsavia.reader.util;

/**
 * Run once when the next queued download has finished (DownloadQueue.setListener).
 */
public interface QueueCallback {

    void execute();
}
