/*
 * Lets the user drag a rectangle over a displayed PDF page and maps it into that page's own
 * coordinates for a subclass to act on. Touches on the overlay view build the screen rectangle. On
 * release, onSelectionFinished works out the page and its part and checks that the part is
 * downloaded and loaded in the search engine. It then runs startExtraction, which maps the
 * rectangle and calls onSelectionRectReady. Shared state (touchAllowed, pageIndex, partPageIndex,
 * currentPart) ties these steps together. touchAllowed stays false from release until the
 * subclass's callback or resetSelection turns it back on.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config.PageViewer;
import app.log.Logger;
import app.pdfcache.IssueFiles;
import app.reader4.ActivityIssueHost;
import app.view.IssuePresenter;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AlertDialogHelper;

import java.io.InputStream;

import app.loader.DrawableLoader;

import pdf.ExtractionCallback;
import search.SearchEngine;


import com.ralsavia.android.weinmagazinde.R;

import reader2.ReaderDispatcher;


/**
 * Base fragment which gives offset for additional information that have to be passed to the concrete
 * fragment which implements the abstract 'onSelectionRectReady' method.
 */
public abstract class BaseSelectionFragment extends Fragment {
    /**
     * callback that gets called after the text is extracted from the pdf
     */
    public interface SelectionCallback {
        /**
         * startExtraction passes an implementation that turns touch selection back on, so the
         * subclass must call this once it is done with the rectangle.
         */
        void onFinished();
    }

    /**
     * Assigned from outside through SelectionFieldSetter; not read in this class, only by
     * subclasses.
     */
    PageViewer reader;
    private IssueFiles documentStore = IssueFiles.getInstance();
    /**
     * Assigned through SelectionFieldSetter; the subclass uses it to unlock an issue page after a
     * copy.
     */
    IssuePresenter annotationStore;
    protected DrawableLoader resourceHelper;
    protected ActivityIssueHost activity;
    /**
     * True only between a single-pointer down and its up; a second pointer clears it so the move
     * and up events that follow are ignored.
     */
    private boolean dragging = false;
    protected Handler uiHandler;
    private SelectionOverlayView overlayView;
    private Paint selectionPaint;
    protected boolean drawEnabled = true;
    private LinearLayout rootLayout;
    private PPPart currentPart;
    /**
     * Pixels converted from 25dp in onCreateView; subtracted from the on-screen page top before
     * mapping, so it must be set before any extraction.
     */
    private float pageTopOffset;
    /**
     * Page index inside currentPart (pageIndex minus the part's start page); this is the index
     * handed to the engine.
     */
    private int partPageIndex;
    private int partPageCount;
    private int partStartPage;
    /**
     * Zero-based screen page, starting at -1 from onAttach until the first selection finishes; the
     * page container counts from 1, hence the +1 and -1 around its calls.
     */
    private int pageIndex;
    /**
     * Gate for selection touches; cleared on release and set again by setSelectionEnabled or
     * ACTION_CANCEL.
     */
    private boolean touchAllowed = true;

    /**
     * Selection needs the engine to hold an open document whose source is currentPart's remote
     * URL; otherwise the caller reloads the part and resets.
     */
    private boolean canStartSelection() {
        SearchEngine pdfEngine = activity.getNotes();
        if (pdfEngine.isDocReleased()) {
            Logger.debug("Cannot begin selection, pdf doc released.");
            return false;
        } else if (!pdfEngine.isSourceSet(currentPart.getRemoteUrl())) {
            Logger.debug("Cannot begin selection, on engine is set another file");

            return false;
        }
        Logger.debug("Selection can be started. \n");
        return true;
    }

    /**
     * Converts the overlay rectangle from screen pixels into PDF page units. Example: screen page
     * left 100, top 225, offset 25, screen width 600 over page width 300 gives scale 2, so a
     * selection left of 160 maps to (160 - 100) / 2 = 30. Returns null when the document is
     * released or any step throws.
     */
    private RectF extractSelectionRect() {
        RectF extractedRect = null;
        try {
            SearchEngine pdfEngine = activity.getNotes();
            if (!pdfEngine.isDocReleased()) {
                Logger.debug("Extracting selection rect from pdf");
                /* get bounds of the pdf page */
                RectF pageBounds = pdfEngine.getPageBounds(partPageIndex);
                /* get bounds of the pdf page as it appears on screen */
                RectF screenPdfPageRect = activity.getPageContainer().getPageBounds(pageIndex + 1);

                float pageRectLeft = screenPdfPageRect.left;
                // Moves the page top into the overlay's coordinate space by removing the fixed top
                // offset.
                float pageRectTop = screenPdfPageRect.top - pageTopOffset;
                // Horizontal and vertical scales are computed separately, so a page stretched
                // unevenly on screen still maps correctly.
                float pageScaleH = screenPdfPageRect.width()/pageBounds.width();
                float pageScaleV = screenPdfPageRect.height()/pageBounds.height();

                float l = (overlayView.selectionRect.left - pageRectLeft) / pageScaleH;
                float t = (overlayView.selectionRect.top - pageRectTop) / pageScaleV;
                float r = (overlayView.selectionRect.right - pageRectLeft) / pageScaleH;
                float b = (overlayView.selectionRect.bottom - pageRectTop) / pageScaleV;

                extractedRect = new RectF(l, t, r, b);
            }
        } catch (Exception e) {
            Logger.error("Error extracting selection rect. " + e.getMessage());
        }

        Logger.debug("Extracted RectF: " + extractedRect);
        // A null result sends startExtraction down its reload-and-reset path.
        return extractedRect;
    }

    /**
     * Dashed dark gray 1px outline used by the overlay to draw the selection rectangle.
     */
    private void initSelectionPaint() {
        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setDither(true);
        selectionPaint.setColor(Color.DKGRAY);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeJoin(Paint.Join.BEVEL);
        // Dashes of 10 units drawn, then 5 skipped, starting at phase 0.
        selectionPaint.setPathEffect(new DashPathEffect(new float[] {10, 5}, 0));
        selectionPaint.setStrokeCap(Paint.Cap.SQUARE);
        selectionPaint.setStrokeWidth(1);
    }

    /**
     * Full-size view added to the root layout that turns single-finger drags into selectionRect,
     * in overlay pixel coordinates.
     */
    public class SelectionOverlayView extends View {
        private Rect selectionRect;
        private Bitmap overlayBitmap;
        private Paint bitmapPaint;
        private float startX = 0;
        private float startY = 0;
        Context context;

        public SelectionOverlayView(Context c) {
            super(c);
            context = c;
            selectionRect = new Rect();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        /**
         * Starts a zero-size rectangle at the touch point, remembered as the fixed corner for
         * extendSelection.
         */
        private void startSelection(float x, float y) {
            startX = x;
            startY = y;
            selectionRect.set((int) x, (int) y, (int) x, (int) y);
        }

        /**
         * Each axis puts the edge on the pointer's side of the start point at the pointer and the
         * other edge at the start point, so the start point stays a corner.
         */
        private void extendSelection(float x, float y) {
            // Example: start (100, 50) and pointer (80, 90) give left 80, right 100, top 50,
            // bottom 90, so left never exceeds right and top never exceeds bottom.
            if (x < startX) {
                selectionRect.left = (int) x;
                selectionRect.right = (int) startX;
            } else {
                selectionRect.left = (int) startX;
                selectionRect.right = (int) x;
            }

            if (y < startY) {
                selectionRect.top = (int) y;
                selectionRect.bottom = (int) startY;
            } else {
                selectionRect.top = (int) startY;
                selectionRect.bottom = (int) y;
            }
        }

        /**
         * With drawEnabled false nothing of the selection is drawn, though touches still update
         * the rectangle.
         */
        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (drawEnabled) {
                canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
                canvas.drawRect(selectionRect, selectionPaint);
            }
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recreated on every size change to match the view; it is drawn under the rectangle
            // and nothing in this class paints into it.
            overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }


        @Override public boolean onTouchEvent(MotionEvent ev) {
            float eventX = ev.getX();
            float eventY = ev.getY();

            // Any multi-pointer event ends the drag but is still consumed, so pinch gestures never
            // extend or finish a selection.
            if (ev.getPointerCount() > 1) {
                dragging = false;
                return true;
            }

            // Events are always consumed, even when touchAllowed is false and they are dropped.
            if (touchAllowed) {
                switch (ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        startSelection(eventX, eventY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            extendSelection(eventX, eventY);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Blocks new selections while extraction runs; re-enabled through
                            // setSelectionEnabled(true) from the subclass callback or
                            // resetSelection.
                            touchAllowed = false;
                            onSelectionFinished();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture re-enables touch but leaves dragging and the
                        // rectangle as they were.
                        touchAllowed = true;
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Hands the opened part's stream to the engine; the boolean's meaning belongs to
     * SearchEngine.setDocument.
     */
    private void setPdfFromStream(InputStream stream, String filename) {
        SearchEngine searchEngine = activity.getNotes();
        searchEngine.setDocument(stream, filename, true);
    }

    /**
     * Reloads the engine with the part at pageIndex. It quits with a warning when the issue, part
     * or URL is null, and otherwise sets currentPart before the asynchronous open.
     */
    private void setPdfDocOnEngine() {
        PPIssue issue = activity.getIssue();
        if (issue == null) {
            Logger.warning("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current issue null");
            return;
        }

        PPPart part = issue.getPartAt(pageIndex);
        if (part == null || part.getRemoteUrl() == null) {
            Logger.warning("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current part or remote url null");
            return;
        }

        currentPart = part;
        // The engine receives the document only when openPart invokes this callback, so it may
        // still be unset right after this returns.
        documentStore.openPart(part, (stream, filename) -> setPdfFromStream(stream, filename));
    }

    /**
     * Failure path: tells the user, removes the drawn rectangle and allows a new drag.
     */
    private void resetSelection() {
        showNotice();
        clearSelectionRect();
        setSelectionEnabled(true);
    }

    private void showNotice() {
        try {
            // Any failure, such as a null context once detached, is swallowed so resetSelection
            // still clears and re-enables.
            final Context context = getContext();
            final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context, null, context.getString(R.string.selectionErrorMessage),
                    true, context.getString(R.string.okLabel), null, null);

            alertDialogHelper.show();
        } catch (Exception e) {
            /* notice could not be shown, ignore */
        }
    }

    /**
     * Extract text from the selected pdf rectangle
     * @param selectionRect the rectangle to extract text from
     * @param callback the extraction callback to call
     */
    protected void extractTextOnHandler(RectF selectionRect, ExtractionCallback callback) {
        SearchEngine engine = activity.getNotes();
        // Uses partPageIndex, relative to the part's own PDF, and delivers the result through
        // uiHandler on the main looper.
        engine.extractTextOnHandler(partPageIndex, selectionRect, false, uiHandler, callback);
    }

    /**
     * Same as extractTextOnHandler, without passing the ui handler
     * @param selectionRect the rectangle to extract text from
     * @param callback the extraction callback to call
     */
    protected void extractTextAsync(RectF selectionRect, ExtractionCallback callback) {
        SearchEngine engine = activity.getNotes();
        engine.extractTextAsync(partPageIndex, selectionRect, false, callback);
    }

    protected int getCurrentPage() {
        return pageIndex;
    }

    /**
     * Maps the rectangle and either passes it to the subclass or falls back to reloading the part
     * and resetting.
     */
    protected void startExtraction() {
        Runnable r = () -> {
            RectF extractionRectF = extractSelectionRect();
            // A zero right or bottom edge is treated as a failed mapping, along with a null
            // result.
            if (extractionRectF == null || extractionRectF.bottom == 0 || extractionRectF.right == 0) {
                Logger.debug("Problem in extracted rect. Reset and require engine to set the pdf.");
                setPdfDocOnEngine();
                resetSelection();
            } else {
                Logger.debug("Extracted rect valid. Calling onExtractionRectF...");
                // The subclass gets both the screen rectangle and the mapped one; its callback
                // re-enables touch when it finishes.
                onSelectionRectReady(overlayView.selectionRect, extractionRectF, () -> setSelectionEnabled(true));
            }
        };
        new Thread(r).run();
    }

    /**
     * Sets the touchAllowed to true in order to enable the dispatching of the selection events.
     *
     * @param allowed flag to indicate if the selection event dispatching is enabled.
     */
    public void setSelectionEnabled(boolean allowed) {
        touchAllowed = allowed;
    }

    /**
     * Stacks the icon over the rounded selectionBackground tinted with pageType, which is used
     * directly as a color.
     */
    protected LayerDrawable buildHighlightDrawable(BitmapDrawable bitmap, int pageType) {
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.selectionBackground);
        // 102 of 255 makes the tinted background about 40% opaque.
        shape.setAlpha(102);
        shape.setColor(pageType);
        Drawable[] layers = {shape, bitmap};

        // 4dp in pixels, e.g. 8px at density 2, padding the icon inside the background.
        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LayerDrawable layer = new LayerDrawable(layers);
        // first layer covers all area of control
        layer.setLayerInset(0, 0, 0, 0, 0);
        // second layer have padding
        layer.setLayerInset(1, inset, inset, inset, inset);

        return layer;
    }

    /**
     * returns the activity that hosts the fragment
     * @return the host activity
     */
    protected ActivityIssueHost getHostActivity() {
        return activity;
    }

    /**
     * Hides the overlay button, or the whole layout if there is no button.
     */
    public void hideOverlayButton() {
        // Does nothing before onCreateView; otherwise hides the button, or the whole layout when
        // it has none, and asks for the options menu to be rebuilt.
        if (rootLayout != null) {
            View button = rootLayout.findViewById(R.id.overlayButton);
            if (button == null) {
                button = rootLayout;
            }

            button.setVisibility(View.GONE);
            // The menu rebuild lets subclasses update items that depend on isOverlayVisible.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Returns true if the overlay button is visible, false otherwise.
     */
    public boolean isOverlayVisible() {
        // Needs rootLayout already inflated; isPanelVisible adds the null check.
        View button = rootLayout.findViewById(R.id.overlayButton);
        if (button == null) {
            button = rootLayout;
        }

        return button.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelVisible() {
        return rootLayout != null && isOverlayVisible();
    }

    public void hidePanel() {
        hideOverlayButton();
    }

    protected boolean isPartDownloaded(PPPart part) {
        // Downloaded means the cached file for the part's remote URL exists on disk.
        return documentStore.getFileFor(part.getRemoteUrl()).exists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActivityIssueHost, or this cast throws.
        activity = (ActivityIssueHost) getActivity();
        resourceHelper = new DrawableLoader(activity.getResources(), activity.getAssets());
        uiHandler = new Handler(getActivity().getMainLooper());
        // No page is selected yet; onSelectionFinished sets the real index.
        pageIndex = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.selectionFragment, container, false);
        // Back is consumed only while the layout is visible and the page is zoomed in; it then
        // hides the overlay instead of leaving the screen.
        rootLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && rootLayout.getVisibility() == View.VISIBLE) {
                    float zoomLevel = activity.getPageContainer().getZoom();
                    if (zoomLevel > 1F) {
                        hideOverlayButton();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        ReaderDispatcher.dispatchReaderEvent(this);

        Context ctx = getContext();
        /* top offset of the page on screen */
        pageTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, ctx.getResources().getDisplayMetrics());
        overlayView = new SelectionOverlayView(ctx);
        // The overlay is added after inflation, so it sits after the layout's own children.
        overlayView.setDrawingCacheEnabled(true);
        rootLayout.addView(overlayView);
        initSelectionPaint();
        return rootLayout;
    }

    /**
     * Shows the overlay button, or the whole layout if there is no button.
     */
    public void showOverlayButton() {
        if (rootLayout != null) {
            View button = rootLayout.findViewById(R.id.overlayButton);
            if (button == null) {
                button = rootLayout;
            }

            button.setVisibility(View.VISIBLE);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Finds the page under the drag's start X at half the container height, updating currentPart
     * only when that page falls outside the cached part range. It then checks download and engine
     * state before extracting.
     */
    protected void onSelectionFinished() {
        PPIssue currentIssue = activity.getIssue();
        if (currentIssue.getParts().size() > 0) {
            float height = 0.5f * activity.getPageContainer().getHeight();
            pageIndex = activity.getPageContainer().getPageAt(overlayView.startX, height) - 1;

            if (currentPart != null) {
                // Example: a part starting at 10 with 4 pages covers 10 to 13, so page 14 loads
                // the part for page 14 and its range.
                if (pageIndex < partStartPage || pageIndex > (partStartPage+partPageCount-1)) {
                    currentPart = currentIssue.getPartAt(pageIndex);
                    partStartPage = currentPart.getStartPage();
                    partPageCount = currentPart.getPageCount();
                }
            } else {
                currentPart = currentIssue.getPartAt(pageIndex);
                partStartPage = currentPart.getStartPage();
                partPageCount = currentPart.getPageCount();
            }

            // Example: page 12 in a part starting at 10 gives partPageIndex 2.
            partPageIndex = pageIndex - currentPart.getStartPage();
            Logger.debug("Checking status of pdfEngine and pdf document... ");
            // Download is checked before engine state, since loading a part that is not on disk
            // cannot succeed.
            if (!isPartDownloaded(currentPart)) {
                Logger.debug("Cannot begin selection, part not downloaded yet");
                resetSelection();
            } else if (!canStartSelection()) {
                setPdfDocOnEngine();
                resetSelection();
            } else {
                startExtraction();
            }
        } else {
            // With no parts there is nothing to extract, so touch is simply re-enabled.
            setSelectionEnabled(true);
        }
    }

    /**
     * Should be implemented in the concrete fragment send:
     *  the origin rect (the one that the user dragged on the screen
     *  the extracted rect (the one obtained from the pdf after the extraction).
     */
    abstract void onSelectionRectReady(final Rect origRect, final RectF extractedRect, final SelectionCallback cb);

    protected void clearSelectionRect() {
        // Empties the screen rectangle and redraws; touch is not re-enabled here.
        overlayView.selectionRect.setEmpty();
        overlayView.invalidate();
    }
}
