/*
 * Signals a missing configuration value, naming the absent key in its message.
 */
package app.exceptions;

/**
 * A configuration key that has no value.
 */
public class ConfigException extends Exception {

    public ConfigException(String key) {
        super("No configuration value for key " + key);
    }
}
