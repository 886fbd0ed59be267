/*
 * Provider that builds a new BitmapTaskDispatcher on every get, taking a BitmapWorker from the
 * wrapped provider each time; whether that worker is shared depends on that provider.
 */
package bitmaploader;

import javax.inject.Provider;

import worker.BitmapWorker;

public final class BitmapTaskDispatcherFactory implements Provider<BitmapTaskDispatcher> {

    private final Provider<BitmapWorker> provider;

    public BitmapTaskDispatcherFactory(Provider<BitmapWorker> provider) {
        this.provider = provider;
    }

    /**
     * Static equivalent of the constructor.
     */
    public static BitmapTaskDispatcherFactory create(Provider<BitmapWorker> provider) {
        return new BitmapTaskDispatcherFactory(provider);
    }

    @Override
    public BitmapTaskDispatcher get() {
        return new BitmapTaskDispatcher(provider.get());
    }

}
