package app.config;

/**
 * Binds a cover loader to a configuration
 */

public final class ConfigBinder {

	/**
	 * Binder
	 * @param cfg the config object to bind to
	 * @param loader the cover loader to use
	 */
	public static void bind(AppConfiguration cfg, CoverLoader loader) {
		// Must run before requestConfig, which calls the loader directly.
		cfg.listener = loader;
	}
}
