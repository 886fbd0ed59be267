/*
 * Setters for the package-private reader and annotationStore fields of a selection fragment;
 * SelectionFragment reads both, so they must be set before its menu or copy actions run.
 */
package com.ralsavia.readers;

import app.config.PageViewer;
import app.view.IssuePresenter;

/**
 * Injects reader and annotationStore into selection fragments.
 */
public final class SelectionFieldSetter {

    public static void setReader(final BaseSelectionFragment selectionFragment, final PageViewer reader) {
        selectionFragment.reader = reader;
    }

    public static void setAnnotationStore(final BaseSelectionFragment selectionFragment,
                                          final IssuePresenter store) {
        selectionFragment.annotationStore = store;
    }
}
