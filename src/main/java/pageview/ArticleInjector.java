/*
 * A static holder for one DialogComponent, which setComponent fills. Each inject overload forwards
 * its target to one method of that component. Because the field is static and shared, every reader
 * screen uses whichever component was set last.
 */
package pageview;

import annotations.ArticleAnnotationsFragment;
import app.di.DialogComponent;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;

/**
 * Static holder of the PDF reader component, set once while the application builds its injector;
 * the PDF reader and its article screens fill their fields through it.
 */
public final class ArticleInjector {

    /**
     * Null until setComponent runs, so calling any inject before that throws a
     * NullPointerException.
     */
    private static DialogComponent component;

    private ArticleInjector() {
    }

    public static void setComponent(DialogComponent dialogComponent) {
        component = dialogComponent;
    }

    public static void inject(PPPdfReaderActivity activity) {
        // The component methods are named independently of the target types; a PageView, for
        // example, goes to injectSearchView.
        component.injectPdfActivity(activity);
    }

    public static void inject(ArticleAnnotationsActivity activity) {
        component.injectAnnotationsActivity(activity);
    }

    public static void inject(ArticleAnnotationsFragment fragment) {
        component.injectBookmarkView(fragment);
    }

    public static void inject(PPReaderView readerView) {
        component.injectPdfView(readerView);
    }

    public static void inject(PageView pageView) {
        component.injectSearchView(pageView);
    }
}
