package app.callback.reload;

/**
 * A reader screen that the host rebuilds when its reader settings change (ReaderHost.addObserver,
 * ReaderApplication.refreshReader).
 */
public interface ReloadCallback {
}
