/*
 * Called synchronously: the session fetch and the listener call both run on the caller's thread,
 * and the listener receives at most one of onPageLoaded, onEmpty or onError per load.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.model.ArticleList;
import app.remote.ApiException;
import app.remote.AuthSession;

/**
 * Loads a page of articles and reports it, an empty result or an
 * error to the listener.
 */
class PageLoader implements PageSource {

    private final PageLoadListener listener;
    private final AuthSession authSession;

    PageLoader(PageLoadListener listener, AuthSession authSession) {
        this.listener = listener;
        this.authSession = authSession;
    }

    @Override
    public void load(int pageId, boolean hasFilter) {
        try {
            ArticleList articles = authSession.fetchArticles(pageId, hasFilter);
            // A count of zero goes to onEmpty instead of onPageLoaded, so onPageLoaded never
            // receives an empty page.
            if (articles.getCount() == 0) {
                listener.onEmpty();
                return;
            }
            listener.onPageLoaded(articles);
        } catch (IOException | ApiException e) {
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            listener.onError(error);
        }
    }
}
