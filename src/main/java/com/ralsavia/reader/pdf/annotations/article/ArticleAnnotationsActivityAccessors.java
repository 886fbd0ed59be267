/*
 * Static setters that write into the activity's articleFragment, articleSettings and
 * annotationsManager fields; onCreate reads articleFragment in loadColors and setupPager hands
 * annotationsManager to the page listener, so later assignments reach neither.
 */
package com.ralsavia.reader.pdf.annotations.article;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.view.IssuePresenter;

public final class ArticleAnnotationsActivityAccessors {

    public static void setArticleFragment(ArticleAnnotationsActivity activity, AppConfiguration fetcher) {
        activity.articleFragment = fetcher;
    }

    public static void setArticleReaderSettings(ArticleAnnotationsActivity activity, ColorApplier applier) {
        activity.articleSettings = applier;
    }

    public static void setAnnotationsManager(ArticleAnnotationsActivity activity, IssuePresenter manager) {
        activity.annotationsManager = manager;
    }
}
