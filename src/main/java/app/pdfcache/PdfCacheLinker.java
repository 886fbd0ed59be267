/*
 * Lets code outside the package set the IssuePresenter field that PdfCache uses.
 */
package app.pdfcache;

import app.view.IssuePresenter;

public final class PdfCacheLinker {

    public static void setCache(PdfCache cache, IssuePresenter issuePresenter) {
        cache.cache = issuePresenter;
    }
}
