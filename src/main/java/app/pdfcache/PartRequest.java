/*
 * A download request for one part URL together with its callback; because equality goes by URL,
 * PdfCache can find and remove a queued request using a freshly built one.
 */
package app.pdfcache;

import app.cache.ImageCallback;

class PartRequest {

    private final ImageCallback callback;
    private final String url;

    PartRequest(String url, ImageCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public void notifySuccess() {
        // Success is signalled through onStart, which PartRequestCallback turns into a successful
        // download result.
        callback.onStart(url);
    }

    @Override
    public boolean equals(Object request) {
        return ((PartRequest) request).url.equals(url);
    }

}
