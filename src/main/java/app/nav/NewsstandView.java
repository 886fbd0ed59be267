/*
 * View contract for a newsstand screen that shows and selects ArticleList categories, with empty,
 * no-feed and tab index states.
 */
package app.nav;

import app.model.ArticleList;

public interface NewsstandView extends BaseView {

    void showCategory(ArticleList categories);

    void hideCategory();

    void onCategoryReady();

    void selectCategory(ArticleList category);

    void showEmpty();

    void clearSelection();

    void renderNoFeedList();

    void setTabIndex(int position);
}
