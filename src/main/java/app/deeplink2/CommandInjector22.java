/*
 * Sets a TrackEventCommand's analytics field to the given IssuePresenter.
 */
package app.deeplink2;

import app.view.IssuePresenter;

public final class CommandInjector22 {
    public static void setLibraryStore(TrackEventCommand target,  IssuePresenter obj) {
        target.analytics = obj;
    }
}
