package app.image;

import com.ralsavia.paperlitsp.SPApplication;

import af.a_2;
import app.cache.ImageCache;
import request.ImageRequestQueue;

public final class BitmapMemoryCacheFactory implements a_2 {
    private final a_2<SPApplication> applicationProvider;
    private final a_2<ImageCache> downloaderProvider;
    private final a_2<ImageRequestQueue> requestQueueProvider;

    public BitmapMemoryCacheFactory(a_2<SPApplication> applicationProvider, a_2<ImageCache> downloaderProvider, a_2<ImageRequestQueue> requestQueueProvider) {
        this.applicationProvider = applicationProvider;
        this.downloaderProvider = downloaderProvider;
        this.requestQueueProvider = requestQueueProvider;
    }

    public static BitmapMemoryCacheFactory create(a_2<SPApplication> applicationProvider,
                                                  a_2<ImageCache> downloaderProvider,
                                                  a_2<ImageRequestQueue> requestQueueProvider) {
        return new BitmapMemoryCacheFactory(applicationProvider, downloaderProvider, requestQueueProvider);
    }

    @Override
    public BitmapMemoryCache get() {
        return new BitmapMemoryCache(applicationProvider.get(),
                downloaderProvider.get(),
                requestQueueProvider.get());
    }
}
