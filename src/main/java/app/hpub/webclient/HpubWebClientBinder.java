/*
 * Injects an IssuePresenter into the client's package-private analytics field, which each
 * navigation uses.
 */
package app.hpub.webclient;

import app.view.IssuePresenter;

public final class HpubWebClientBinder {
    public static void setAnalytics(HpubSinglePageWebClient hpubSinglePageWebClient, IssuePresenter analytics) {
        hpubSinglePageWebClient.analytics = analytics;
    }
}
