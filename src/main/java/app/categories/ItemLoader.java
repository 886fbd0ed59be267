/*
 * Pages categories from the AuthSession and merges them into one list for a Listener. loadPage
 * fetches a single page, and each onPageLoaded call folds that page's items into pending.
 * onLoadFinished then hands the merged list to the listener, while onLoadFailed passes the
 * exception instead.
 */
package app.categories;

import androidx.annotation.Nullable;

import app.model.CategoriesList;
import app.paging.PageLoader;
import app.remote.AuthSession;

public class ItemLoader implements PageLoader<CategoriesList> {

    private final Listener listener;
    private final AuthSession source;

    /**
     * Holds the accumulated result. It stays null until a page delivers non-null items, so
     * onLoaded can receive null.
     */
    private CategoriesList pending;

    public ItemLoader(Listener listener, AuthSession source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onLoadFailed(@Nullable Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

    @Override
    public void onLoadFinished() {
        if (listener != null) {
            listener.onLoaded(pending);
        }
    }

    @Override
    public void onPageLoaded(CategoriesList items, int page, int itemsOnPage, int total) {
        if (items != null) {
            if (pending == null) {
                pending = items;
            } else {
                // Later pages are appended into the list object of the first delivered page
                // itself.
                pending.addAll(items);
            }
        }
    }

    @Override
    public CategoriesList loadPage(int page) {
        return source.loadCategories(page);
    }

    public interface Listener {
        void onLoaded(CategoriesList items);

        void onError(Exception error);
    }
}
