/*
 * Writes a configuration and an issue listener straight into the package-visible fields of an
 * ArticleMediaFragment.DependencyHolder; each static method sets one field and nothing else.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import app.navigation.IssueListener;

public final class IssueTabBinder {

    public static void setTabListener(ArticleMediaFragment.DependencyHolder instance, AppConfiguration listener) {
        instance.configuration = listener;
    }

    public static void setTabModel(ArticleMediaFragment.DependencyHolder instance, IssueListener model) {
        instance.navigator = model;
    }

}
