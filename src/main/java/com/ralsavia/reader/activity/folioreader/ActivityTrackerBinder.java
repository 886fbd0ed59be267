/*
 * Assigns an IssuePresenter to a PPFolioVideoPlayerActivity's package-private tracker field, which
 * must be set before that activity's onResume reports the video.
 */
package com.ralsavia.reader.activity.folioreader;

import app.view.IssuePresenter;

public final class ActivityTrackerBinder {

    /**
     * @param activity {@link PPFolioVideoPlayerActivity}
     * @param issuePresenter {@link IssuePresenter}
     */
    public static void bindTracker(PPFolioVideoPlayerActivity activity,
                                   IssuePresenter issuePresenter) {
        activity.tracker = issuePresenter;
    }
}
