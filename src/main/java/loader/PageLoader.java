/*
 * Adapts an AuthSession to the paging PageLoader contract. loadPage fetches a page by number, and
 * each loaded page is merged into one accumulated PublicationList. When loading ends, that list or
 * the failure exception is passed to the listener, if one was given.
 */
package loader;

import androidx.annotation.Nullable;

import app.model.PublicationList;
import app.remote.AuthSession;

public class PageLoader implements app.paging.PageLoader<PublicationList> {

    private final PageLoadListener listener;
    private final AuthSession pageSource;

    private PublicationList currentPage;

    public PageLoader(PageLoadListener consumer, AuthSession pageSource) {
        this.listener = consumer;
        this.pageSource = pageSource;
    }

    @Override
    public void onLoadFailed(@Nullable Exception e) {
        if (listener != null) {
            listener.onLoadFailed(e);
        }
    }

    @Override
    public void onLoadFinished() {
        if (listener != null) {
            // currentPage is still null here if no non-null page has arrived.
            listener.onLoadFinished(currentPage);
        }
    }

    @Override
    public void onPageLoaded(PublicationList page, int nextPageNumber, int remainingPages, int list_count) {
        // A null page is skipped. The first non-null page becomes the accumulator, so later pages
        // are appended into that same object.
        if (page != null) {
            if (currentPage == null) {
                currentPage = page;
            } else {
                currentPage.append(page);
            }
        }
    }

    @Override
    public PublicationList loadPage(int pageToLoad) {
        return pageSource.fetchPage(pageToLoad);
    }

    public interface PageLoadListener {
        void onLoadFinished(PublicationList entries);
        void onLoadFailed(Exception e);
    }
}
