/*
 * Writes an IssuePresenter into a BannerWebView's package-visible analytics field.
 */
package banner.view;

import app.view.IssuePresenter;

public final class BannerWebViewHelper {
    public static void setAnalytics(BannerWebView webView, IssuePresenter analytics) {
        webView.analytics = analytics;
    }
}
