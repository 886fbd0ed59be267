/*
 * View contract for an article screen: showing or hiding the article and a spinner, setting a
 * subtitle, and showing or updating a preview from an AppBundleContainer.
 */
package app.nav;

import android.view.View;

import app.model.AppBundleContainer;

public interface ArticleView extends BaseView {

    void setSubtitle(String subtitle);

    void showArticle();

    void hideArticle();

    void onArticleReady();

    View getView();

    void showPreview(AppBundleContainer result);

    void updatePreview(AppBundleContainer result);

    void showSpinner();
}
