/*
 * The default methods chain onConfigChanged to onConfigLoaded. An implementer that overrides only
 * onConfigLoaded still receives changes, and one that overrides neither ignores them.
 */
package app.config;

/**
 * Told when the application configuration (AppConfiguration) has been loaded. Implementers
 * override one of the two forms; AppConfiguration calls onConfigChanged.
 */
public interface ConfigListener {

    default void onConfigChanged(AppConfiguration configuration) {
        onConfigLoaded(configuration);
    }

    default void onConfigLoaded(AppConfiguration configuration) {
    }
}
