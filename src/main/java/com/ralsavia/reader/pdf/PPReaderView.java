/*
 * Shows an issue's pages as a horizontal strip of child page views, placed through one zoom factor
 * and one offset that map content coordinates to view coordinates. Every move (setIssue, layout,
 * scroll, snap, zoom or pinch) ends by setting zoom and offset and calling layoutPages, which
 * measures and places each child at its scaled rectangle. A move to a page that comes before the
 * view has a size is kept in snapToPageOnLayout and applied by the next onLayout. Animated moves
 * interpolate zoom and offset together, and when they come to rest onSettled derives the current
 * page from the offset and tells the screen. The touch and gesture listeners drive drags and
 * pinches through the public accessors, while the touch-start, drag-lock and pinch fields stay on
 * this view.
 */
package com.ralsavia.reader.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.PageChangeListener;
import com.ralsavia.reader.util.WebAssetResolver;

import java.util.ArrayList;

import app.issue.cache.PageAnnotation;
import app.navigation.Navigator;
import app.reader4.PageContainer;
import app.reader4.ReaderApplication;
import app.reader4.ReaderScreen;
import app.touch.ReaderGestureListener;
import app.touch.ReaderTouchListener;
import app.view.IssuePresenter;
import pageview.ArticleInjector;
import pageview.PageView;

/**
 * Paging and zooming view of the PDF reader. It holds one PageView child per page of the issue
 * (child n - 1 shows page n) laid out side by side in a horizontal strip: one page per screen in
 * portrait, two in landscape. Touches go through a ReaderTouchListener, which drags the strip
 * (a release snaps to the nearest page or swipes to the next one) and pinch-zooms it. Page
 * numbers are one-based. The context is the reader screen: it is told of scrolls and page
 * changes as a PageChangeListener and a ReaderScreen.
 */
public class PPReaderView extends ViewGroup implements PageContainer {

    /**
     * Lower and upper bounds of the zoom factor; calculateZoom and zoomTo clamp to them, and
     * MAX_ZOOM also scales getMaxPageHeight.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;
    /** Part of a page width a drag must cover to swipe to the next or previous page */
    private static final float SWIPE_FRACTION = 0.2f;
    /**
     * Duration in milliseconds of animated snaps and of animated scrollToPage calls; calculateZoom
     * takes its duration from the caller instead.
     */
    private static final int SNAP_DURATION = 300;
    /** Delay after the content comes to rest before zoomed page images are requested */
    private static final int ZOOM_REQUEST_DELAY = 300;

    // set by the PDF component (PdfReaderViewAccessors)
    WebAssetResolver assetResolver;
    /**
     * Used by openAnnotationAt for links that have no player or gallery intent; it must be set
     * before such a tap arrives.
     */
    Navigator navigator;
    IssuePresenter presenter;

    /**
     * Receives every touch event after the gesture detector, but only once pages exist (see
     * onTouchEvent).
     */
    private final ReaderTouchListener touchListener;
    private final GestureDetector gestureDetector;

    private PPIssue issue;
    /**
     * Changes only when the content settles, when a pending snap is applied in onLayout, or in
     * setIssue and scrollToPage, so it lags behind the offset while a drag or an animation is
     * under way.
     */
    private int currentPage = 1;
    /**
     * Zero means no pending snap; a positive page number is clamped, applied and reset to zero by
     * the next onLayout.
     */
    private int snapToPageOnLayout = 0;
    /**
     * Pixels at the bottom taken away from the content height, so pages are fitted and centred
     * above the banner.
     */
    private int bottomBannerHeight = 0;
    /**
     * Margin kept on every side of a page within its slot: 4 dp, e.g. 8 px at a density of 2.
     */
    private final int pageInset;

    // content position: view x = content x * zoom + offset.x
    private float zoom = MIN_ZOOM;
    /**
     * x is at most 0 once clamped, so it is minus the scrolled distance; y centres the pages at
     * zoom 1 and pans vertically when zoomed.
     */
    private final PointF offset = new PointF();

    // touch state, read and written by the touch listener
    private final PointF touchStart = new PointF();
    /**
     * Offset when the finger went down or a pinch ended; snapToPage measures the length of the
     * drag against it.
     */
    private final PointF startOffset = new PointF();
    /**
     * Page current when the touch began; snapToPage swipes relative to this page, not the one
     * reached while dragging.
     */
    private int touchStartPage = 1;
    /**
     * While true, zoomed page images are neither scheduled nor requested.
     */
    private boolean touchActive = false;
    private boolean onTouchPinchingStarted = false;
    /**
     * Span and zoom at the start of a pinch, stored and returned here for the touch listener.
     */
    private float onTouchPinchingStartSpan = 0;
    private float onTouchPinchingStartZoom = 0;
    /**
     * Both locks are reset to false by every touch that starts with a non-zero point.
     */
    private boolean onTouchDragLockedHorizontally = false;
    private boolean onTouchDragLockedVertically = false;

    /**
     * The running animation, or null; stopAnimation clears this before cancelling, so the end
     * listener never clears a newer animator.
     */
    private ValueAnimator animator;

    /**
     * Posted with a delay by onPageDraw and removed on each touch start, by clearPages and by
     * resetView.
     */
    private final Runnable zoomRequest = new Runnable() {
        @Override
        public void run() {
            requestZoomedImages();
        }
    };

    public PPReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArticleInjector.inject(this);
        // Converts 4 dp to whole pixels using the display density.
        this.pageInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // Both listeners get this view and act on it through its public methods.
        this.touchListener = new ReaderTouchListener(this);
        this.gestureDetector = new GestureDetector(context, new ReaderGestureListener(this));
    }

    // ---------------------------------------------------------------------------------------
    // Pages

    /**
     * Shows the pages of an issue, one PageView each, and moves to the given one-based page once
     * the view is laid out.
     */
    @Override
    public void setIssue(PPIssue issue, int page) {
        // Cancelling runs the old animation's end listener now, so it settles on the old issue
        // before that issue is replaced.
        stopAnimation();
        this.issue = issue;
        this.zoom = MIN_ZOOM;
        // The issue is already set, so clamping uses the new page count; e.g. 10 pages in
        // landscape turn page 10 into 9.
        this.currentPage = clampPage(page);
        buildPages();
        // Offsets need the view size, so the move to the page is left to the coming layout.
        this.snapToPageOnLayout = this.currentPage;
        requestLayout();
        invalidate();
    }

    private void buildPages() {
        // Old page views are removed even when the new issue is null.
        removeAllViews();
        if (this.issue == null) {
            return;
        }
        ReaderScreen screen = getScreen();
        // Pages are one-based, so page i becomes child i - 1.
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            PageView pageView = new PageView(getContext(), null);
            pageView.setActivity(screen);
            pageView.setPage(this.issue.getPage(i));
            addView(pageView);
        }
    }

    @Override
    public boolean hasPages() {
        // False after clearPages or resetView even while an issue is held.
        return (this.issue != null) && (getChildCount() > 0);
    }

    /**
     * The one-based page shown, the left one of the two in landscape; 0 without an issue.
     */
    @Override
    public int getPageNumber() {
        return (this.issue != null) ? this.currentPage : 0;
    }

    /**
     * Zero-based position; null when there is no page view at that position.
     */
    @Override
    public PageView getPageView(int position) {
        // Positions are zero-based: page n is at position n - 1.
        if (position < 0 || position >= getChildCount()) {
            return null;
        }
        return (PageView) getChildAt(position);
    }

    /**
     * The pages are dropped (onPause) and rebuilt by onResume; the issue and page are kept.
     */
    @Override
    public void clearPages() {
        // Issue, current page, zoom and offset are kept, so onResume can rebuild the same view
        // state.
        stopAnimation();
        removeCallbacks(this.zoomRequest);
        removeAllViews();
    }

    @Override
    public void onResume() {
        // Rebuilds only after clearPages emptied the view; otherwise this does nothing.
        if ((this.issue != null) && (getChildCount() == 0)) {
            buildPages();
            // The new views have no position yet, so the next layout places them and moves back to
            // the current page.
            this.snapToPageOnLayout = this.currentPage;
            requestLayout();
        }
    }

    /**
     * Redraws every page, for instance when a new issue starts loading.
     */
    @Override
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Places the content on the current page again after the screen came back.
     */
    @Override
    public void updateLayout() {
        // Without a size every offset would be computed as 0, so the move is left to the next
        // layout.
        if (getWidth() == 0 || getHeight() == 0) {
            this.snapToPageOnLayout = this.currentPage;
            requestLayout();
            return;
        }
        // Puts the current page back at the left edge at the present zoom; the vertical offset is
        // kept and then clamped, and any horizontal pan is dropped.
        this.offset.set(clampOffset(offsetForPage(this.currentPage, this.zoom), this.zoom));
        layoutPages();
    }

    /**
     * Drops the issue and its pages (onDestroy).
     */
    @Override
    public void resetView() {
        // Unlike clearPages this drops the issue and all position state as well.
        stopAnimation();
        removeCallbacks(this.zoomRequest);
        removeAllViews();
        this.issue = null;
        this.currentPage = 1;
        this.zoom = MIN_ZOOM;
        this.offset.set(0, 0);
    }

    /**
     * Removes the text selection shown on the pages.
     */
    @Override
    public void clearSelection() {
        if (this.issue == null) {
            return;
        }
        // Walks pages by one-based number and matches each to child i - 1.
        for (int i = 1; i <= this.issue.getPageCount(); i++) {
            PPPage page = this.issue.getPage(i);
            if (page == null) {
                continue;
            }
            // Matches are collected first and removed after the loop, not while iterating over the
            // same list.
            ArrayList<PageAnnotation> selections = new ArrayList<PageAnnotation>();
            for (PageAnnotation annotation : page.getItems()) {
                if ("selection".equals(annotation.getContentType())) {
                    selections.add(annotation);
                }
            }
            if (!selections.isEmpty()) {
                page.getItems().removeAll(selections);
                // getChildAt gives null past the last child, e.g. after clearPages, so only views
                // that exist are redrawn.
                View child = getChildAt(i - 1);
                if (child != null) {
                    child.invalidate();
                }
            }
        }
    }

    @Override
    public void setBottomBannerHeight(int height) {
        this.bottomBannerHeight = height;
        // The content height changes with the banner, so the next layout fits the pages again and
        // moves back to the current page.
        this.snapToPageOnLayout = this.currentPage;
        requestLayout();
    }

    /**
     * The next layout (after a rotation) moves to this page.
     */
    @Override
    public void setSnapToPageOnLayoutChanged(int page) {
        // Requests no layout itself; the value is used by whatever layout comes next.
        this.snapToPageOnLayout = page;
    }

    // ---------------------------------------------------------------------------------------
    // Geometry

    private int getPagesPerScreen() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
    }

    private int getPageCount() {
        return (this.issue != null) ? this.issue.getPageCount() : 0;
    }

    /** Width of the slot of one page at zoom 1 */
    private float getSlotWidth() {
        // E.g. a 2000 px wide view in landscape gives two slots of 1000 px.
        return (float) getWidth() / getPagesPerScreen();
    }

    /** Height of the area the pages are shown in, above the banner */
    private int getContentHeight() {
        // Never negative, even when the banner is taller than the view.
        return Math.max(0, getHeight() - this.bottomBannerHeight);
    }

    public int getPageInset() {
        return this.pageInset;
    }

    /**
     * Height of a page fitted in its slot at zoom 1; pages are rendered at this height.
     */
    public int getPageHeight() {
        // The aspect is height over width; 1.4 is used while there is no issue.
        float aspect = (this.issue != null) ? this.issue.getPageAspectRatio() : 1.4f;
        return (int) fittedHeight(aspect);
    }

    /**
     * Height of a page at the largest zoom; page views use the zoom path when drawn taller than
     * getPageHeight.
     */
    public int getMaxPageHeight() {
        // E.g. a fitted height of 1184 px gives 4736 px.
        return (int) (getPageHeight() * MAX_ZOOM);
    }

    /**
     * Fits a page of the given aspect inside its slot minus the inset on both sides. E.g. slot
     * 1000, content height 1200, inset 8: maxWidth 984, maxHeight 1184; at aspect 1.4 the width
     * would allow 1377.6, so the height is 1184.
     */
    private float fittedHeight(float aspect) {
        float maxWidth = getSlotWidth() - (2 * this.pageInset);
        float maxHeight = getContentHeight() - (2 * this.pageInset);
        // Before layout, or with a very narrow or short view, the size is 0 and the page gets an
        // empty rectangle.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return 0;
        }
        return Math.min(maxHeight, maxWidth * aspect);
    }

    /** Rectangle of a page at zoom 1 in content coordinates */
    private RectF getContentPageRect(int pageNumber) {
        // The page's own bounds give its aspect when they have a width; otherwise the issue's
        // ratio is used, and 1.4 with no issue.
        float aspect = 1.4f;
        PPPage page = (this.issue != null) ? this.issue.getPage(pageNumber) : null;
        if (page != null && page.getBounds() != null && page.getBounds().width() > 0) {
            Rect bounds = page.getBounds();
            aspect = (float) bounds.height() / bounds.width();
        } else if (this.issue != null) {
            aspect = this.issue.getPageAspectRatio();
        }
        float slotWidth = getSlotWidth();
        float height = fittedHeight(aspect);
        // E.g. height 1184 at aspect 1.4 gives a width of about 845.7.
        float width = (aspect > 0) ? height / aspect : 0;
        // Slot n - 1 starts at (n - 1) * slotWidth and the page is centred horizontally in it.
        float left = ((pageNumber - 1) * slotWidth) + ((slotWidth - width) / 2);
        float top = (getContentHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Rectangle of a one-based page in view coordinates at the current zoom and offset; left and
     * top are negative when the page starts outside the view.
     */
    public RectF getPageRect(int pageNumber) {
        RectF rect = getContentPageRect(pageNumber);
        // Applies view = content * zoom + offset to each edge.
        return new RectF(rect.left * this.zoom + this.offset.x, rect.top * this.zoom + this.offset.y,
                rect.right * this.zoom + this.offset.x, rect.bottom * this.zoom + this.offset.y);
    }

    @Override
    public RectF getPageBounds(int pageNumber) {
        return getPageRect(pageNumber);
    }

    /**
     * The one-based page whose slot holds the view point.
     */
    @Override
    public int getPageAt(float x, float y) {
        // Uses whole slots, so a tap in the margin beside a page still counts as that page.
        float slotWidth = getSlotWidth() * this.zoom;
        if (slotWidth <= 0) {
            return this.currentPage;
        }
        // E.g. slot 1000, zoom 1, offset -1000, x 500: floor(1500 / 1000) + 1 = page 2; the result
        // is then clamped to the page range.
        int page = (int) Math.floor((x - this.offset.x) / slotWidth) + 1;
        return Math.max(1, Math.min(getPageCount(), page));
    }

    private int clampPage(int page) {
        // Highest page that can be the first one on screen: 10 pages give 9 in landscape and 10 in
        // portrait; one page or none gives 1.
        int lastFirstPage = Math.max(1, getPageCount() - getPagesPerScreen() + 1);
        return Math.max(1, Math.min(lastFirstPage, page));
    }

    /** Offset that puts a page at the left edge of the view */
    private PointF offsetForPage(int page, float zoomLevel) {
        // Keeps the current vertical offset. E.g. page 3, slot 1000, zoom 2: x = -4000.
        return new PointF(-(clampPage(page) - 1) * getSlotWidth() * zoomLevel, this.offset.y);
    }

    /** Keeps the content inside the view */
    private PointF clampOffset(PointF target, float zoomLevel) {
        // The strip's right end may not pass the view's right edge; when the strip is narrower
        // than the view, minX is 0 and x is forced to 0.
        float contentWidth = getPageCount() * getSlotWidth() * zoomLevel;
        float minX = Math.min(0, getWidth() - contentWidth);
        float x = Math.max(minX, Math.min(0, target.x));
        float contentHeight = getContentHeight() * zoomLevel;
        float y;
        // At zoom 1 the content is exactly as tall as the area, so y is 0; below zoom 1 it would
        // be centred.
        if (contentHeight <= getContentHeight()) {
            y = (getContentHeight() - contentHeight) / 2;
        } else {
            // Zoomed, y stays in [area - content, 0]; e.g. zoom 2 with a 1200 px area keeps y in
            // [-1200, 0].
            y = Math.max(getContentHeight() - contentHeight, Math.min(0, target.y));
        }
        return new PointF(x, y);
    }

    /** Page shown at the current offset: the one in the middle, or the left one of two */
    private int pageAtOffset() {
        float slotWidth = getSlotWidth() * this.zoom;
        if (slotWidth <= 0) {
            return this.currentPage;
        }
        // Measures from the view's middle, moved left by half a slot per extra page on screen.
        // E.g. landscape, width 2000, slot 1000, offset -2000: 1000 + 2000 - 500 = 2500, which
        // gives page 3; portrait, width 1000, offset -1000: 1500 gives page 2.
        float centre = (getWidth() / 2f) - this.offset.x - ((getPagesPerScreen() - 1) * slotWidth / 2);
        return clampPage((int) Math.floor(centre / slotWidth) + 1);
    }

    // ---------------------------------------------------------------------------------------
    // Layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; children are measured in layoutPages, not here.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A pending snap takes priority over a changed size: the page is applied and announced
        // without counting as a user selection.
        if (this.snapToPageOnLayout > 0) {
            this.currentPage = clampPage(this.snapToPageOnLayout);
            this.snapToPageOnLayout = 0;
            this.offset.set(clampOffset(offsetForPage(this.currentPage, this.zoom), this.zoom));
            layoutPages();
            onPageChanged(false);
        } else {
            // Changed bounds drop the current pan and put the current page back at the left edge.
            if (changed) {
                this.offset.set(clampOffset(offsetForPage(this.currentPage, this.zoom), this.zoom));
            }
            layoutPages();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A rotation or resize snaps to the current page at the next layout unless a page was
        // already asked for, e.g. by setSnapToPageOnLayoutChanged.
        if (this.snapToPageOnLayout <= 0) {
            this.snapToPageOnLayout = this.currentPage;
        }
    }

    /** Places each page view at its rectangle for the current zoom and offset */
    private void layoutPages() {
        // Children may be placed partly or wholly outside the view, with negative coordinates for
        // pages to the left.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RectF rect = getPageRect(i + 1);
            int width = Math.round(rect.width());
            int height = Math.round(rect.height());
            // Each child is measured to exactly its rounded rectangle, so it draws at the current
            // zoom.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int left = Math.round(rect.left);
            int top = Math.round(rect.top);
            child.layout(left, top, left + width, top + height);
        }
        invalidate();
    }

    // ---------------------------------------------------------------------------------------
    // Scrolling and zoom

    /**
     * Moves to a one-based page, back at zoom 1.
     */
    @Override
    public void scrollToPage(int page, boolean animate) {
        if (this.issue == null) {
            return;
        }
        // Before the view has a width the move is stored and applied by onLayout without
        // animation.
        int target = clampPage(page);
        if (getWidth() == 0) {
            this.currentPage = target;
            this.snapToPageOnLayout = target;
            requestLayout();
            return;
        }
        // Always goes back to zoom 1, and the move counts as a page selection.
        animateTo(MIN_ZOOM, clampOffset(offsetForPage(target, MIN_ZOOM), MIN_ZOOM), true,
                animate ? SNAP_DURATION : 0);
    }

    /**
     * After a drag: swipes to the next or previous page (spread in landscape) when the drag
     * covered enough of a page, else goes back to the nearest page.
     */
    public void snapToPage(boolean animate) {
        if (this.issue == null) {
            return;
        }
        // E.g. portrait, slot 1000, start page 3 at offset -2000, dragged to -2250: pageAtOffset
        // still gives 3 and moved is -250, past -200, so the target becomes page 4.
        float slotWidth = getSlotWidth() * this.zoom;
        int target = pageAtOffset();
        // The swipe rule applies only when the drag ended on the starting page; a drag to -2600
        // already gives page 4 through pageAtOffset.
        if (target == this.touchStartPage && slotWidth > 0) {
            float moved = this.offset.x - this.startOffset.x;
            if (moved < -slotWidth * SWIPE_FRACTION) {
                target = this.touchStartPage + getPagesPerScreen();
            } else if (moved > slotWidth * SWIPE_FRACTION) {
                target = this.touchStartPage - getPagesPerScreen();
            }
        }
        target = clampPage(target);
        // Keeps the zoom and the vertical offset and always counts as a page move.
        animateToOffset(offsetForPage(target, this.zoom), true, true, animate ? SNAP_DURATION : 0);
    }

    /**
     * Moves the content to an offset at the current zoom.
     *
     * @param target     the offset to move to
     * @param pageChange true when the move goes to a page: a new page reached is then told to the
     *                   screen as a page selection as well
     * @param clamp      keep the target inside the content (a zoomed page dragged past its
     *                   edge goes back)
     * @param duration   in milliseconds, 0 moves at once
     */
    public void animateToOffset(PointF target, boolean pageChange, boolean clamp, int duration) {
        // Without clamping the target may lie past the content, e.g. a drag position beyond the
        // first page.
        PointF to = clamp ? clampOffset(target, this.zoom) : new PointF(target.x, target.y);
        animateTo(this.zoom, to, pageChange, duration);
    }

    /**
     * Zooms to a level around the middle of the view; a level of 1 goes back to the current
     * page. Returns the zoom reached.
     */
    @Override
    public float calculateZoom(float zoomLevel, boolean animate, int duration) {
        // E.g. 6 gives 4 and 0.5 gives 1.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        // Without an issue or a size only the factor is stored: the offset is left unchanged and
        // nothing is laid out or announced.
        if (this.issue == null || getWidth() == 0) {
            this.zoom = newZoom;
            return newZoom;
        }
        PointF to;
        // The exact comparison holds because newZoom was clamped to this same constant.
        if (newZoom == MIN_ZOOM) {
            to = clampOffset(offsetForPage(this.currentPage, newZoom), newZoom);
        } else {
            // Focuses on the middle of the area above the banner, not of the whole view.
            to = clampOffset(focusOffset(newZoom, new PointF(getWidth() / 2f, getContentHeight() / 2f)), newZoom);
        }
        animateTo(newZoom, to, false, animate ? duration : 0);
        return newZoom;
    }

    /**
     * Pinch zoom: sets the zoom keeping the content under the centre point in place.
     */
    public void zoomTo(float newZoom, PointF center) {
        // Not animated and nothing is announced; the current page is unchanged until the content
        // next settles.
        float clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        PointF to = clampOffset(focusOffset(clamped, center), clamped);
        this.zoom = clamped;
        this.offset.set(to);
        layoutPages();
    }

    private PointF focusOffset(float newZoom, PointF center) {
        // The content point under the centre stays under it. E.g. zoom 1 to 2, offset 0, centre x
        // 500: content x 500, new offset 500 - 1000 = -500.
        float contentX = (center.x - this.offset.x) / this.zoom;
        float contentY = (center.y - this.offset.y) / this.zoom;
        return new PointF(center.x - contentX * newZoom, center.y - contentY * newZoom);
    }

    private void animateTo(final float toZoom, final PointF to, final boolean pageChange, int duration) {
        // Cancelling the previous animation still runs its end listener, which settles at wherever
        // it stopped.
        stopAnimation();
        // A zero duration jumps and settles at once, before this method returns.
        if (duration <= 0) {
            this.zoom = toZoom;
            this.offset.set(to);
            layoutPages();
            onContentMoved();
            onSettled(pageChange);
            return;
        }
        // Start values are captured here so every frame interpolates from the same point.
        final float fromZoom = this.zoom;
        final PointF from = new PointF(this.offset.x, this.offset.y);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress runs 0 to 1 eased by DecelerateInterpolator; zoom and offset move
                // linearly with it, and listeners hear of the scroll on every frame.
                float f = (Float) animation.getAnimatedValue();
                zoom = fromZoom + (toZoom - fromZoom) * f;
                offset.set(from.x + (to.x - from.x) * f, from.y + (to.y - from.y) * f);
                layoutPages();
                onContentMoved();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animation flag; cancel triggers both onAnimationCancel and onAnimationEnd.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stopAnimation clears the field before cancelling, so this only clears it when
                // the animation ended by itself.
                if (animator == valueAnimator) {
                    animator = null;
                }
                // A cancelled animation stays where it stopped, yet still settles, so the page
                // follows the offset it reached.
                if (!cancelled) {
                    zoom = toZoom;
                    offset.set(to);
                    layoutPages();
                }
                onSettled(pageChange);
            }
        });
        this.animator = valueAnimator;
        valueAnimator.start();
    }

    private void stopAnimation() {
        if (this.animator != null) {
            // cancel runs the end listener at once; the field is cleared first so that listener
            // leaves it alone.
            ValueAnimator running = this.animator;
            this.animator = null;
            running.cancel();
        }
    }

    /**
     * True while the content animates to a page or offset; the page number changes at its end.
     */
    @Override
    public boolean isScrolling() {
        return (this.animator != null) && this.animator.isRunning();
    }

    /** The content came to rest: take the page shown and load the neighbours */
    private void onSettled(boolean pageChange) {
        // The page comes from the offset, so a zoom or pan that shows another page also moves
        // currentPage.
        int page = pageAtOffset();
        boolean changed = page != this.currentPage;
        this.currentPage = page;
        // The screen is told only when the page really changed, while neighbours are prerendered
        // on every settle.
        if (changed) {
            onPageChanged(pageChange);
        }
        prerenderNeighbours();
        invalidate();
    }

    private void onPageChanged(boolean selected) {
        ReaderScreen screen = getScreen();
        // Before setIssue, or while the reader loads its issue again, there is no page to announce
        // (a layout can come first, e.g. the banner's)
        if (screen != null && getPageCount() > 0 && screen.getIssueId() != null) {
            // Both setPage and goToPage get the same page number.
            screen.setPage(this.currentPage);
            screen.goToPage(this.currentPage);
        }
        // Only moves made as page moves (snaps, scrollToPage) count as a selection; zooming and
        // layout snaps do not.
        if (selected && (getContext() instanceof PageChangeListener)) {
            ((PageChangeListener) getContext()).onPageSelected();
        }
    }

    private void prerenderNeighbours() {
        // From the page before the visible ones to the page after them; e.g. page 5 in landscape
        // covers 4 to 7.
        int first = this.currentPage - 1;
        int last = this.currentPage + getPagesPerScreen();
        for (int page = first; page <= last; page++) {
            // getPageView returns null for positions out of range, so page 0 and pages past the
            // end are skipped.
            PageView pageView = getPageView(page - 1);
            // A page height of 0 means the view is not laid out yet.
            if (pageView != null && pageView.getPage() != null && getPageHeight() > 0) {
                pageView.prerenderPage();
            }
        }
    }

    /**
     * Tells the screen how far the strip is scrolled: zero-based page, part of the next page and
     * that part in pixels.
     */
    public void onContentMoved() {
        if (!(getContext() instanceof PageChangeListener)) {
            return;
        }
        float slotWidth = getSlotWidth() * this.zoom;
        if (slotWidth <= 0) {
            return;
        }
        // E.g. slot 1000, offset -2300: position 2.3, zero-based page 2, fraction 0.3, 300 px; an
        // overscroll of +100 gives page -1 and fraction 0.9.
        float position = -this.offset.x / slotWidth;
        int page = (int) Math.floor(position);
        float fraction = position - page;
        ((PageChangeListener) getContext()).onPageScrolled(page, fraction, fraction * slotWidth);
    }

    /**
     * Called by each page view as it draws: once the content rests zoomed, sharp images of the
     * visible part of the pages are asked for.
     */
    public void onPageDraw() {
        // Each draw restarts the delay, so the request runs only once drawing has stopped for
        // ZOOM_REQUEST_DELAY milliseconds.
        if (isZoomed() && !this.touchActive && !isScrolling() && !this.onTouchPinchingStarted) {
            removeCallbacks(this.zoomRequest);
            postDelayed(this.zoomRequest, ZOOM_REQUEST_DELAY);
        }
    }

    private void requestZoomedImages() {
        // Checked again, since zoom, touch or animation may have changed during the delay.
        if (!isZoomed() || this.touchActive || isScrolling()) {
            return;
        }
        ReaderScreen screen = getScreen();
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = (PageView) getChildAt(i);
            RectF rect = getPageRect(i + 1);
            // Only pages that overlap the view horizontally are asked for sharper images.
            if (pageView.getPage() != null && rect.right > 0 && rect.left < getWidth()) {
                pageView.requestZoomedImage(true, screen);
            }
        }
    }

    public float getZoom() {
        return this.zoom;
    }

    public boolean isZoomed() {
        return this.zoom > MIN_ZOOM;
    }

    public PointF getOffset() {
        // A copy, so callers cannot move the content by changing it.
        return new PointF(this.offset.x, this.offset.y);
    }

    /**
     * Moves the content; the vertical part is kept inside the content, the horizontal one may go
     * past the first or last page while dragging (snapToPage brings it back).
     *
     * @param layout place the page views at once
     */
    public void setContentOffset(PointF newOffset, boolean layout) {
        // Only y is clamped; x is taken as given, so a drag can pull the strip past either end.
        PointF clamped = clampOffset(newOffset, this.zoom);
        this.offset.set(newOffset.x, clamped.y);
        if (layout) {
            layoutPages();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without pages touches get the default handling; with pages every event goes to the
        // gesture detector, then to the touch listener, and is always consumed.
        if (!hasPages()) {
            return super.onTouchEvent(event);
        }
        this.gestureDetector.onTouchEvent(event);
        this.touchListener.onTouchEvent(event);
        return true;
    }

    /**
     * A tap at the view point: the page's annotation there opens its media in the player or
     * gallery of its type (an image gallery's data is JSON); any other link goes to the app's link
     * handling: its own (ralsavia:) links run, others open in the app's browser.
     *
     * @return whether the tap met a link
     */
    public boolean openAnnotationAt(float x, float y) {
        // The page is found by slot, so child page - 1 is the page view under the point.
        PageView pageView = getPageView(getPageAt(x, y) - 1);
        PageAnnotation annotation = pageView == null ? null
                : pageView.findAnnotationAt(new PointF(x - pageView.getLeft(), y - pageView.getTop()));
        String url = annotation != null ? annotation.getMediaUrl() : null;
        // An annotation of null gives a url of null, so the content type is only read for an
        // existing annotation; notes never open anything.
        if (url == null || "note".equals(annotation.getContentType())) {
            return false;
        }
        Context context = getContext();
        Intent intent = null;
        // Media types other than these three leave intent null and go to link handling.
        switch (pageView.getMediaType(annotation)) {
            case "video":
                intent = new Intent(context, PPFolioVideoPlayerActivity.class);
                break;
            case "audio":
                intent = new Intent(context, PPAudioPlayerActivity.class);
                break;
            case "gallery":
                // URLs ending in json.html or .json open the image gallery; any other gallery URL
                // opens the plain gallery with itself as the original_url extra.
                intent = url.endsWith("json.html") || url.endsWith(".json")
                        ? new Intent(context, PPImageGalleryActivity.class)
                        : new Intent(context, PPGalleryActivity.class).putExtra("original_url", url);
                break;
        }
        if (intent != null) {
            // The URL is passed as the intent's data.
            context.startActivity(intent.setData(Uri.parse(url)));
        } else if (!this.navigator.navigate((FragmentActivity) context, url)) {
            ReaderApplication.openUrlSimple(context, url);
        }
        return true;
    }

    /**
     * Sets where the finger went down and keeps the offset at that moment; (0, 0) marks no touch.
     */
    public void setTouchStart(int x, int y) {
        // With (0, 0) only the point and offset are recorded; none of the touch state below
        // changes.
        this.touchStart.set(x, y);
        this.startOffset.set(this.offset);
        if (x != 0 || y != 0) {
            // Stopping settles the page first, so touchStartPage reads the page where the content
            // actually stopped.
            if (isScrolling()) {
                stopAnimation();
                this.startOffset.set(this.offset);
            }
            this.touchActive = true;
            this.touchStartPage = this.currentPage;
            this.onTouchDragLockedHorizontally = false;
            this.onTouchDragLockedVertically = false;
            // A new touch cancels any pending request for zoomed images.
            removeCallbacks(this.zoomRequest);
        }
    }

    public PointF getTouchStart() {
        return this.touchStart;
    }

    public PointF getStartOffset() {
        return this.startOffset;
    }

    public void setTouchActive(boolean active) {
        this.touchActive = active;
    }

    public float getPinchSpan(MotionEvent event) {
        // Distance between the first two pointers; 0 with a single pointer.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public PointF getPinchCenter(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // With one pointer the centre is that pointer.
            return new PointF(event.getX(), event.getY());
        }
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public void setOnTouchPinchingStarted(boolean started) {
        this.onTouchPinchingStarted = started;
        // Starting a pinch freezes any running animation where it is; while the flag is set,
        // onPageDraw schedules no zoomed images.
        if (started) {
            stopAnimation();
        }
    }

    public boolean isPinching() {
        return this.onTouchPinchingStarted;
    }

    public void setOnTouchPinchingStartSpan(float span) {
        this.onTouchPinchingStartSpan = span;
    }

    public float getOnTouchPinchingStartSpan() {
        return this.onTouchPinchingStartSpan;
    }

    public void setOnTouchPinchingStartZoom(float startZoom) {
        this.onTouchPinchingStartZoom = startZoom;
    }

    public float getOnTouchPinchingStartZoom() {
        return this.onTouchPinchingStartZoom;
    }

    /**
     * A finger of the pinch went up: the other one drags from where it is now.
     */
    public void onPinchEnd() {
        this.onTouchPinchingStarted = false;
        // Resetting the start point and offset means the remaining finger's drag is measured from
        // the present position.
        this.touchStart.set(0, 0);
        this.startOffset.set(this.offset);
    }

    public boolean isDragLockedHorizontally() {
        return this.onTouchDragLockedHorizontally;
    }

    public boolean isDragLockedVertically() {
        return this.onTouchDragLockedVertically;
    }

    public void setOnTouchDragLockedHorizontally(boolean locked) {
        this.onTouchDragLockedHorizontally = locked;
    }

    public void setOnTouchDragLockedVertically(boolean locked) {
        this.onTouchDragLockedVertically = locked;
    }

    private ReaderScreen getScreen() {
        // Null when the context is not a ReaderScreen; buildPages then gives page views a null
        // screen.
        return (getContext() instanceof ReaderScreen) ? (ReaderScreen) getContext() : null;
    }
}
