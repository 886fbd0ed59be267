/*
 * Holds an injected ArchiveRepository and AuthSession and, on each bind, starts a refresh through
 * a newly built ArchiveRefreshTask.
 */
package app.binding;

import app.archive2.ArchiveRefreshTask;
import app.archive2.ArchiveRepository;
import app.bootstrap.Injector;
import app.remote.AuthSession;

public class ToggleBinder {

    ArchiveRepository flow;
    AuthSession tracker;

    public ToggleBinder() {
        Injector.injectToggleBinder(this);
    }

    public void bind() {
        new ArchiveRefreshTask(flow, tracker).refresh();
    }
}
