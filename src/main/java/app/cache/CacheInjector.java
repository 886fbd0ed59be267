/*
 * Writes the listener and storage configuration into an ImageCache; the configuration must be set
 * before any ImageCache method that resolves the files directory.
 */
package app.cache;

import app.issue.cache.IssueFetcher;
import storage.StorageManager;

public final class CacheInjector {
    public static void setListener(ImageCache cache, IssueFetcher listener) {
        cache.listener = listener;
    }

    public static void setConfiguration(ImageCache cache, StorageManager configuration) {
        cache.configuration = configuration;
    }
}
