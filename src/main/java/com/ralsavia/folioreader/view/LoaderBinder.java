package com.ralsavia.folioreader.view;

import app.executor.MainExecutor;

/**
 * Helper class to bind the loader of a {@link com.ralsavia.folioreader.view.HotspotView}.
 */
public final class LoaderBinder {

    /**
     * Sets the package-private executor that HotspotView uses to run RenderTask.
     */
    public static void bindLoader(HotspotView hotspotView, MainExecutor loader) {
        hotspotView.loader = loader;
    }
}
