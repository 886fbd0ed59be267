/*
 * Assigns ToggleBinder's package-private flow and tracker fields directly; bind passes both to the
 * refresh task it builds.
 */
package app.binding;

import app.archive2.ArchiveRepository;
import app.remote.AuthSession;

public final class ToggleBinderInjector {

    public static void injectFlow(ToggleBinder toggleBinder, ArchiveRepository archiveRepository) {
        toggleBinder.flow = archiveRepository;
    }

    public static void injectTracker(ToggleBinder toggleBinder, AuthSession authSession) {
        toggleBinder.tracker = authSession;
    }
}
