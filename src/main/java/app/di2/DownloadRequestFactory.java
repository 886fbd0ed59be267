/*
 * Supplies a DownloadRequest that the module's createTimerHelper builds from an ArticleLoader; the
 * loader is resolved from its provider each time get() runs.
 */
package app.di2;

import javax.inject.Provider;
import app.content.ArticleLoader;
import app.content.DownloadRequest;
import app.di.scoped.Preconditions;

public final class DownloadRequestFactory implements Provider<DownloadRequest> {
    private final AppModule component;

    /**
     * Queried per get() call, so the factory itself never holds an ArticleLoader.
     */
    private final Provider<ArticleLoader> provider;

    public DownloadRequestFactory(AppModule component, Provider<ArticleLoader> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static DownloadRequestFactory create(AppModule component, Provider<ArticleLoader> provider) {
        return new DownloadRequestFactory(component, provider);
    }

    /**
     * Takes a resolved loader; the module's result is passed to
     * Preconditions.checkNotNullWithMessage and returned.
     */
    public static DownloadRequest provideDownloadRequest(AppModule component, ArticleLoader articleLoader) {
        return Preconditions.checkNotNullWithMessage(component.createTimerHelper(articleLoader), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadRequest get() {
        return provideDownloadRequest(component, provider.get());
    }
}
