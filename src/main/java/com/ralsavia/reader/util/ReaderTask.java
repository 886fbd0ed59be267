/*
 * A single-method callback with no arguments; the caller decides when execute runs.
 */
package com.ralsavia.reader.util;

/**
 * Work run once a reader step has finished (e.g. after the folio reader closed an issue).
 */
public interface ReaderTask {

    void execute();
}
