/*
 * Sets the fields of a PageView from the same package. inject goes through ArticleInjector, while
 * the other two methods write a single field directly.
 */
package pageview;

import app.cache.ImageCache;
import app.config2.AppConfiguration;

/**
 * Fills the fields of a PageView: the view asks for its injection through inject, and the PDF
 * component sets each field through the other two.
 */
public final class PageViewInjector {

    private PageViewInjector() {
    }

    public static void inject(PageView pageView) {
        // Relies on ArticleInjector having its component set already.
        ArticleInjector.inject(pageView);
    }

    public static void injectLoader(PageView pageView, ImageCache loader) {
        // Each method writes one package-visible field and does nothing else; the field names are
        // kept as declared on PageView.
        pageView.fileResolver = loader;
    }

    public static void injectDatabase(PageView pageView, AppConfiguration configuration) {
        pageView.book = configuration;
    }
}
