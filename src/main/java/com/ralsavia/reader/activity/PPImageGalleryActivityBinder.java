/*
 * Lets callers in any package set PPImageGalleryActivity's package-private tracker field.
 */
package com.ralsavia.reader.activity;

import app.view.IssuePresenter;

public final class PPImageGalleryActivityBinder {

    public static void setImageGalleryPresenter(PPImageGalleryActivity activity, IssuePresenter tracker) {
        activity.tracker = tracker;
    }
}
