/*
 * Assigns collaborators into a ReaderActivity's fields from outside the class, one setter per
 * field; ReaderActivity has no setter of its own for them. The toolbar factory must be set before
 * the activity's onCreate, and settings before its options menu is built, because those callbacks
 * read the fields directly.
 */
package reader2;

import com.ralsavia.reader.util.IssueController;

import app.config.PageViewer;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import toolbar.ToolbarFactory;
import app.view.IssuePresenter;

public final class ReaderInjector {
    public static void setSettings(ReaderActivity target, PageViewer contents) {
        target.settings = contents;
    }

    public static void setPreferences(ReaderActivity target, IssueController preferences) {
        target.preferences = preferences;
    }

    public static void setToolbarFactory(ReaderActivity target, ToolbarFactory factory) {
        target.toolbarFactory = factory;
    }

    public static void setIssueOpener(ReaderActivity target, IssueListener listener) {
        target.issueOpener = listener;
    }

    public static void setContentProvider(ReaderActivity target, IssuePresenter presenter) {
        target.contentProvider = presenter;
    }

    public static void setLinkHandler(ReaderActivity target, Navigator navigator) {
        target.linkHandler = navigator;
    }
}
