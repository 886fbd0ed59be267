/*
 * Lets callers in any package set PPGalleryActivity's package-private tracker field.
 */
package com.ralsavia.reader.activity;

import app.view.IssuePresenter;

public final class PPGalleryActivityBinder {

    public static void setGalleryPresenter(PPGalleryActivity activity, IssuePresenter tracker) {
        activity.tracker = tracker;
    }
}
