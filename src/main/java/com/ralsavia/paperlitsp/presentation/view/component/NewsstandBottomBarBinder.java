/*
 * Static setters that store four dependencies in NewsstandBottomBar's package-private fields, one
 * per call, for the injector to run before the bar uses them. They keep no state of their own and
 * do no null or order checks.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.article2.AnalyticsTracker;
import app.config2.AppConfiguration;
import app.nav.ItemStyleProvider;
import app.navigation.IssueListener;

/**
 * Sets the package-private fields of NewsstandBottomBar that the injector fills.
 */
public final class NewsstandBottomBarBinder {

    /**
     * Not instantiable; every member is static.
     */
    private NewsstandBottomBarBinder() {
    }

    public static void setAnalyticsTracker(NewsstandBottomBar instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setIssueOpenListener(NewsstandBottomBar instance, IssueListener issueOpenListener) {
        instance.issueOpenListener = issueOpenListener;
    }

    public static void setIssueList(NewsstandBottomBar instance, ItemStyleProvider issueList) {
        instance.issueList = issueList;
    }

    public static void setToolbarConfig(NewsstandBottomBar instance, AppConfiguration toolbarConfig) {
        instance.toolbarConfig = toolbarConfig;
    }
}
