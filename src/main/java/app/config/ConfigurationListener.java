/*
 * Completes the chain onConfigChanged → onConfigLoaded → onConfigurationLoaded, so an implementer
 * supplies only the abstract method and receives every configuration change there.
 */
package app.config;

/**
 * A ConfigListener that takes the loaded configuration as onConfigurationLoaded.
 */
public interface ConfigurationListener extends ConfigListener {

    void onConfigurationLoaded(AppConfiguration configuration);

    @Override
    default void onConfigLoaded(AppConfiguration configuration) {
        onConfigurationLoaded(configuration);
    }
}
