/*
 * Request to render a whole page as a thumbnail, carrying the ImageCallback that receives the
 * result.
 */
package app.pdfcache;

import app.cache.ImageCallback;
import com.ralsavia.reader.model.issue.PPIssue;

class PageRenderRequest extends PartRenderRequest {

    private final ImageCallback callback;

    PageRenderRequest(String url, int priority, int scale, ImageCallback callback, PPIssue issue, int pageNo) {
        // With no page passed, the base constructor sets neither issue nor page number, so both
        // are set here after it returns.
        super(null, null, url, true, priority);
        this.callback = callback;
        this.scale = scale;
        setIssue(issue);
        setPageNumber(pageNo);
    }

    public ImageCallback getCallback() {
        return callback;
    }

}
