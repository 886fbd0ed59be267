/*
 * A plain enum of four constants with no fields or methods of its own.
 */
package config;

/**
 * Load state of a folio content stack.
 */
public enum LoadStatus {
    NEEDSLOADING, LOADING, LOADED, ERROR
}
