/*
 * Builds a new BitmapMemoryCache on every get() from three injected providers, resolving each
 * dependency only at that moment. create is a static shortcut for the constructor. Neither keeps
 * an instance, so sharing one cache depends on whoever holds the result.
 */
package app.image;

import com.ralsavia.paperlitsp.SPApplication;

import javax.inject.Provider;
import app.cache.ImageCache;
import request.ImageRequestQueue;

public final class BitmapMemoryCacheFactory implements Provider<BitmapMemoryCache> {
    private final Provider<SPApplication> applicationProvider;
    private final Provider<ImageCache> downloaderProvider;
    private final Provider<ImageRequestQueue> requestQueueProvider;

    public BitmapMemoryCacheFactory(Provider<SPApplication> applicationProvider, Provider<ImageCache> downloaderProvider, Provider<ImageRequestQueue> requestQueueProvider) {
        this.applicationProvider = applicationProvider;
        this.downloaderProvider = downloaderProvider;
        this.requestQueueProvider = requestQueueProvider;
    }

    public static BitmapMemoryCacheFactory create(Provider<SPApplication> applicationProvider,
                                                  Provider<ImageCache> downloaderProvider,
                                                  Provider<ImageRequestQueue> requestQueueProvider) {
        return new BitmapMemoryCacheFactory(applicationProvider, downloaderProvider, requestQueueProvider);
    }

    /**
     * Each call yields a separate cache with its own, initially empty, LRU contents.
     */
    @Override
    public BitmapMemoryCache get() {
        return new BitmapMemoryCache(applicationProvider.get(),
                downloaderProvider.get(),
                requestQueueProvider.get());
    }
}
