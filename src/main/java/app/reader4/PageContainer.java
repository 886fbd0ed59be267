/*
 * Declares what a paged issue view offers: loading an issue at a given width, scrolling to pages,
 * zoom and layout, and mapping between screen points, page numbers, page bounds and PageView
 * instances. Implementations decide how each of these behaves.
 */
package app.reader4;

import android.graphics.RectF;

import com.ralsavia.reader.model.issue.PPIssue;

public interface PageContainer {
    boolean hasPages();
    int getPageNumber();
    void scrollToPage(int page, boolean animate);
    float getZoom();
    void setIssue(PPIssue issue, int width);
    void clearPages();
    void refresh();
    int getHeight();
    int getWidth();
    void updateLayout();
    void requestLayout();
    void resetView();
    boolean isScrolling();
    float calculateZoom(float zoomLevel, boolean b, int currentPage);
    void setBottomBannerHeight(int height);
    void setSnapToPageOnLayoutChanged(int currentPage);
    void onResume();
    RectF getPageBounds(int pageNumber);
    PageView getPageView(int position);
    int getPageAt(float x, float y);
    void clearSelection();
}
