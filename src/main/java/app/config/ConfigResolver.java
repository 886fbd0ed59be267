/*
 * Contract for resolving one AppConfiguration key with a fallback value.
 */
package app.config;

/**
 * Configuration item resolver
 */

public interface ConfigResolver {
	String resolve(AppConfiguration cfg, String key, String doubtValue);
}
