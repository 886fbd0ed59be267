/*
 * Describes one render job: the URL used as its key, whether it is a thumbnail, its priority, and
 * optionally the page view, origin and scale. When a PPPage is given, the issue and page number
 * are taken from it; otherwise subclasses set them. Two requests are equal exactly when their keys
 * are equal.
 */
package app.pdfcache;

import android.graphics.PointF;

import app.reader4.PageView;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;

class PartRenderRequest {

    protected final boolean thumbnail;
    protected final int priority;
    protected final String key;
    private PointF origin;
    protected int scale;
    private final PageView renderer;
    protected int pageNumber;
    protected PPIssue issue;
    private final PPPage page;

    PartRenderRequest(PPPage thePage, PageView renderer, String url, boolean isThumbnail, int priority) {
        page = thePage;
        this.renderer = renderer;
        this.key = url;
        this.thumbnail = isThumbnail;
        this.priority = priority;
        if (page != null) {
            setIssue(page.getIssue());
            setPageNumber(page.getPageNumber());
        }
    }

    PartRenderRequest(PPPage thePage, PageView renderer, String url, boolean isThumnail, int priority, int s, PointF origin) {
        // Chains to the base constructor so the issue and page number are filled from the page
        // before origin and scale are set.
        this(thePage, renderer, url, isThumnail, priority);
        this.origin = origin;
        this.scale = s;
    }

    public PointF getOrigin() {
        return origin;
    }

    public PageView getRenderer() {
        return renderer;
    }

    protected void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    protected void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean equals(Object request) {
        // The argument must be a non-null PartRenderRequest; for any other argument the cast or
        // field read throws.
        return ((PartRenderRequest) request).key.equals(key);
    }

}
