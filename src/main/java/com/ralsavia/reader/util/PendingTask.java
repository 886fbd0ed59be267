/*
 * A single callback with no arguments and no result; execute carries the deferred work.
 */
package com.ralsavia.reader.util;

/**
 * Work handed over to run once later (PdfCache runs it on its next progress update).
 */
public interface PendingTask {

    void execute();
}
