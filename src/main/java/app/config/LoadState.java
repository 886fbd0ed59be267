/*
 * Loading lifecycle for content: needs loading, loading, loaded or failed.
 */
package app.config;

public enum LoadState {
    NEEDSLOADING,
    LOADING,
    LOADED,
    ERROR

}
