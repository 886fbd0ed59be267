/*
 * Static setters that write NoteView's package-private fields. A field stays null until its setter
 * has been called.
 */
package notes;

import app.navigation.Navigator;
import app.view.IssuePresenter;

/**
 * Field setters of NoteView (PdfComponent).
 */
public final class NoteViewInjector {

    private NoteViewInjector() {
    }

    public static void injectClientEnv(NoteView instance, Navigator clientEnv) {
        instance.clientEnv = clientEnv;
    }

    public static void injectConfig(NoteView instance, IssuePresenter config) {
        instance.config = config;
    }
}
