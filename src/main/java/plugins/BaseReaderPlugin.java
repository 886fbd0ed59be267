/*
 * Keeps the reader that attach receives in a protected field for subclasses. isAttached then
 * reports whether that field is non-null.
 */
package plugins;

import reader2.ReaderActivity;

/**
 * A reader plugin that keeps the reader it is attached to.
 */
public abstract class BaseReaderPlugin implements ReaderPlugin {

    protected ReaderActivity reader;

    @Override
    public void attach(ReaderActivity reader) {
        // A later attach replaces the earlier reader, and attaching null makes isAttached false
        // again.
        this.reader = reader;
    }

    public boolean isAttached() {
        return reader != null;
    }
}
