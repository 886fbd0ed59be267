/*
 * A fragment base that carries an AppConfiguration set after creation. getPrefsStore returns null
 * until the injector has run.
 */
package folio;

import androidx.fragment.app.Fragment;

import app.config2.AppConfiguration;

/**
 * A fragment of the folio reader; the folio component gives it the session configuration as its
 * preference store (FolioFragmentInjector).
 */
public class FolioFragment extends Fragment {

    private AppConfiguration prefsStore;

    public void setPrefsStore(AppConfiguration prefsStore) {
        this.prefsStore = prefsStore;
    }

    public AppConfiguration getPrefsStore() {
        return prefsStore;
    }
}
