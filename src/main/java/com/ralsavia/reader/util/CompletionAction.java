/*
 * Single-method callback taking nothing and returning nothing, so a lambda fits.
 */
package com.ralsavia.reader.util;

/**
 * Work to run once a render (or other asynchronous step) has finished.
 */
public interface CompletionAction {

    void execute();
}
