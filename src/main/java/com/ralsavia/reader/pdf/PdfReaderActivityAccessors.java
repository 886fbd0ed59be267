/*
 * Static setters that write an IssueFetcher, a DrawableLoader and a CoverLoader straight into the
 * issueLoader, imageLoader and noteManager fields of the given PPPdfReaderActivity, replacing
 * whatever each field held.
 */
package com.ralsavia.reader.pdf;

import app.config.CoverLoader;
import app.issue.cache.IssueFetcher;
import app.loader.DrawableLoader;

public final class PdfReaderActivityAccessors {

    public static void setPrimaryRenderer(PPPdfReaderActivity activity, IssueFetcher fetcher) {
        activity.issueLoader = fetcher;
    }

    public static void setSecondaryRenderer(PPPdfReaderActivity activity, DrawableLoader loader) {
        activity.imageLoader = loader;
    }

    public static void setTextLayer(PPPdfReaderActivity activity, CoverLoader loader) {
        activity.noteManager = loader;
    }
}
