/*
 * A single-method contract through which a plugin is handed the reader it works in.
 */
package plugins;

import reader2.ReaderActivity;

/**
 * A part added to a reader screen at run time (ReaderActivity.addPlugin); it is attached to the
 * reader it works in.
 */
public interface ReaderPlugin {

    void attach(ReaderActivity reader);
}
