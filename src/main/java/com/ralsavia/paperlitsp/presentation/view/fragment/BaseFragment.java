/*
 * An abstract fragment that gives its subclasses an analytics helper. The helper reports item
 * views and shares as issue events of the application, passing no issue, the title, a fixed event
 * name and the URL.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.fragment.app.Fragment;

import app.reader4.ReaderApplication;

/**
 * A fragment showing a feed item, with the tracking of what the user does with it.
 */
public abstract class BaseFragment extends Fragment {

    protected final FeedItemAnalytics analytics = new FeedItemAnalytics();

    /** Reports feed item views and shares to the app's analytics. */
    protected static class FeedItemAnalytics {
        public void trackArticleView(String title, String url) {
            ReaderApplication.getApp().logIssueEvent(null, title, "feedItemView", url);
        }

        public void trackShare(String title, String url) {
            ReaderApplication.getApp().logIssueEvent(null, title, "feedItemShare", url);
        }
    }
}
