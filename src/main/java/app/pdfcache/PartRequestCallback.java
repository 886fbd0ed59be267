/*
 * Reports each part download to IssueFiles: onFailure becomes a failed result, and onStart, which
 * PartRequest.notifySuccess calls after a part is unpacked, becomes a successful one.
 */
package app.pdfcache;

import app.cache.ImageCallback;

class PartRequestCallback extends ImageCallback {

    private final IssueFiles pdfCache;

    public PartRequestCallback(IssueFiles cache) {
        pdfCache = cache;
    }

    @Override
    public void onFailure(Exception e) {
        pdfCache.notifyDownloadResult(false);
    }

    @Override
    public void onStart(String url) {
        pdfCache.notifyDownloadResult(true);
    }

}
