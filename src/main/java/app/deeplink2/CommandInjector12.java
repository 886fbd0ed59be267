/*
 * Static setters for a FeedNewsstandCommand's presenter (IssueListener) and libraryStore
 * (IssuePresenter), which its execute2 uses for loading and the newsstand fragment.
 */
package app.deeplink2;

import app.view.IssuePresenter;
import app.navigation.IssueListener;

public final class CommandInjector12 {
    public static void setPresenter(FeedNewsstandCommand target,  IssueListener obj) {
        target.presenter = obj;
    }

    public static void setLibraryStore(FeedNewsstandCommand target,  IssuePresenter obj) {
        target.libraryStore = obj;
    }
}
