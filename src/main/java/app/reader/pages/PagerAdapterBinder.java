package app.reader.pages;

import app.config2.AppConfiguration;

/**
 * Binds the reader callback to a StackPagerAdapter.
 */
public final class PagerAdapterBinder {

    /**
     * Must run before the adapter instantiates pages, since each page controller captures this
     * callback.
     */
    public static void bindCallback(final StackPagerAdapter adapter, final AppConfiguration callback) {
        adapter.readerCallback = callback;
    }

}
