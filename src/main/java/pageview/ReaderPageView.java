/*
 * Adds a single check to the page view of app.reader4.
 */
package pageview;

/**
 * A page of the PDF reader's page container, as the reader sees it: whether its page image is on
 * screen yet (else the reader shows its loading spinner).
 */
public interface ReaderPageView extends app.reader4.PageView {

    boolean isPageImageShown();
}
