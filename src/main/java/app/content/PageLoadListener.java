/*
 * Callback with three outcomes of a page load: the loaded articles, no articles, or an error.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.ArticleList;

/**
 * Result of a PageSource load.
 */
interface PageLoadListener {

    void onPageLoaded(ArticleList articles);

    void onEmpty();

    void onError(ErrorBundle error);
}
