/*
 * Renders one reader page inside a FrameLayout. onDraw picks a whole-page or zoomed bitmap from
 * IssueFiles, falls back to disk and then to a labelled placeholder, and afterwards paints
 * selection fills, highlight areas and media icons for the page's annotations. Annotation geometry
 * is mapped from the page's media box into the padded view rect by annotationBounds and
 * scaledAnnotationBounds, and the same mapping drives hit testing in findAnnotationAt. setPage
 * must run before layout or animation, because it stores the page and builds the AnnotationLayer
 * that onLayout and playIntroAnimation fetch as child 0. Icons live in static maps shared by every
 * instance; they are filled once on a background executor, which then triggers a redraw.
 */
package pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.cache.ImageCache;
import app.config.AppConfiguration;
import app.config.Gravity;
import app.config.PageViewer;
import app.config2.CategoryConfiguration;
import app.config2.ItemConfiguration;
import app.loader.DrawableLoader;
import app.issue.cache.PageAnnotation;
import com.ralsavia.android.weinmagazinde.R;


import app.log.Logger;
import app.pdfcache.IssueFiles;
import app.pdfcache.NamedBitmap;
import app.reader4.ReaderApplication;
import app.reader4.ReaderScreen;
import app.text.StringUtils;

import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.util.AcceptAllStringFilter;
import com.ralsavia.reader.util.CachedImage;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.ImageItem;
import com.ralsavia.reader.util.LazyBitmap;
import com.ralsavia.reader.util.NonEmptyStringFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Displays the bitmap of a single page and draws its annotations on top of
 * it. An overlay layer child holds the animated annotation markers.
 */
public class PageView extends FrameLayout implements ReaderPageView {

    // Annotation icons shared by all page views, loaded once in the background
    private static Boolean iconsInitialized = false;
    /**
     * Built-in icons keyed by the string getMediaType(annotation) + label. They are filled on the
     * executor thread and read while drawing and while building annotation views.
     */
    private static final Map<String, ImageItem> annotationIcons = new HashMap<>();
    /**
     * Icon files from the newsstand configuration, keyed by item kind; drawAnnotations looks them
     * up by annotation title and prefers them over the built-in icon.
     */
    private static final Map<String, LazyBitmap> annotationIconFiles = new HashMap<>();
    /**
     * Read once from the "from-plist" configuration value (case-insensitive "true"). It switches
     * icon keys to media type, replaces default icons with URL-based CachedImages and makes
     * pickAnnotation choose the lowest index.
     */
    private final boolean fromPlist;
    /**
     * Single worker thread, so the icon load runs off the UI thread; only the instance that first
     * passes initIcons submits a task to its executor.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Used by loadIcons to resolve configured icon paths to files.
     */
    ImageCache fileResolver;

    private PPPage page = null;
    private ReaderScreen activity = null;

    /**
     * Reused by onDraw for the visibility check so no Rect is allocated per frame.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Scroll offset recorded by loadPageBitmapOffset and then read by getZoomBitmap in the same
     * drawPage call, so the two must run in that order.
     */
    private final PointF imageOffset = new PointF();
    /**
     * Reused destination rect for cached zoom bitmaps in drawZoomedBitmaps.
     */
    private final Rect scratchRect = new Rect();

    /**
     * Shared paints, created by the first constructor call and reused by all later views.
     */
    private static Paint borderPaint;
    private static Paint labelPaint;
    private static Paint bitmapPaint;
    /**
     * Per-view paint and drawables are reconfigured on every use, so no colour or bounds carry
     * over between annotations.
     */
    private final Paint strokePaint = new Paint();
    private final ShapeDrawable highlightDrawable = new ShapeDrawable(
            new RectShape());
    private final ShapeDrawable selectionDrawable = new ShapeDrawable(
            new RectShape());
    /**
     * Cached from getParent() on the first draw; the parent must be a PPReaderView.
     */
    private PPReaderView readerView;
    /**
     * True after the last drawPage call drew a real bitmap, false after it fell back to the
     * placeholder.
     */
    private boolean pageImageShown = false;
    /**
     * Read by loadIcons for the newsstand categories whose icon files it registers.
     */
    app.config2.AppConfiguration book;

    /**
     * Creates a pageview.
     */
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before initIcons, whose background load reads the book and fileResolver fields.
        PageViewInjector.inject(this);
        // FrameLayout skips onDraw by default; without this the page bitmap and annotations would
        // never be painted.
        setWillNotDraw(false);
        String plist = app.config.AppConfiguration.getInstance()
                .getConfiguration("from-plist");
        // Any other value, or none, leaves fromPlist false.
        fromPlist = plist != null && plist.equalsIgnoreCase("true");
        initIcons(context);

        // The null checks make the static paints get created only once, by whichever view is
        // constructed first.
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAlpha(32);
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setStrokeWidth(2);
            borderPaint.setStyle(Style.STROKE);
        }

        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setColor(Color.LTGRAY);
            // drawPlaceholder overwrites this size with the placeholderTextSize dimension before
            // each use.
            labelPaint.setTextSize(14);
            labelPaint.setAntiAlias(true);
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }

        // When drawing-tools is configured this only writes a debug entry with the SDK level;
        // nothing else in the view changes here.
        if (!StringUtils.isEmpty(app.config.AppConfiguration.getInstance()
                .getConfiguration("drawing-tools"))) {
            Log.d("Reader", String
                    .format("Disabling hardware acceleration on view for Android Honeycomb. Running version: %d",
                            Build.VERSION.SDK_INT));
        }
    }

    /**
     * Gets the appropriate cached page bitmap for the given height.
     *
     * @param height The height of the bitmap.
     * @return The bitmap at the desired height.
     */
    private Bitmap getPageBitmap(int height) {
        // Passes this view as the requester, unlike loadPageBitmapOffset, which passes null. When
        // no bitmap at that height is available the IssueFiles placeholder is returned, so null
        // comes back only if that is missing too.
        Bitmap bitmap = IssueFiles.getInstance().loadBitmap(this, page, height,
                true, activity);
        if (bitmap == null) {
            bitmap = IssueFiles.getInstance().getPlaceholder(page);
        }
        return bitmap;
    }

    /**
     * Initializes the static icons bitmaps for the annotations.
     *
     * @param context the current context
     */
    private void initIcons(Context context) {
        // The static flag is checked and set before the task is queued, so any later view sees
        // true and returns without loading again.
        synchronized (this) {
            if (iconsInitialized) {
                return;
            }
            iconsInitialized = true;
            // onIconsReady runs on the worker thread, hence postInvalidate rather than invalidate.
            CompletionListener callback = this::onIconsReady;
            Context application = context;
            executor.execute(() -> loadIcons(application, callback));
        }
    }

    /**
     * Requests a redraw so icons that were not yet loaded on earlier frames get drawn.
     */
    private void onIconsReady() {
        Logger.debug("Icons initialized");
        // Called on the executor's thread.
        postInvalidate();
    }

    private void loadIcons(Context context, CompletionListener callback) {
        DrawableLoader loader = new DrawableLoader(context.getResources(),
                context.getAssets());

        // Icon edge is 4.5% of ReaderApplication.getDeviceType(), truncated; for example a value
        // of 800 gives (int) 36.0 = 36.
        int iconSize = (int) (ReaderApplication.getDeviceType() * 4.5f / 100);

        AcceptAllStringFilter acceptAll = new AcceptAllStringFilter();

        // Each built-in type gets a named resource, a tint colour and a filter that
        // ImageItem.matches applies to the media URL. "onlinevideo" reuses the video icon and
        // "article" reuses the url icon.
        annotationIcons.put("gallery", new ImageItem("gallery-icon", loader,
                    iconSize, Color.MAGENTA, acceptAll));

        annotationIcons.put("video", new ImageItem("video-icon", loader,
                    iconSize, Color.RED, acceptAll));
        
        annotationIcons.put("onlinevideo", new ImageItem("video-icon", loader,
                    iconSize, Color.RED, acceptAll));
        
        // url and alt use NonEmptyStringFilter instead of the accept-all filter shared by the
        // other types.
        annotationIcons.put("url", new ImageItem("url-icon", loader, iconSize,
                    Color.BLUE, new NonEmptyStringFilter()));

        annotationIcons.put("alt", new ImageItem("alt-icon", loader, iconSize,
                Color.YELLOW, new NonEmptyStringFilter()));
                    
        annotationIcons.put("audio", new ImageItem("audio-icon", loader,
                    iconSize, Color.RED, acceptAll));
                    
        annotationIcons.put("note", new ImageItem("note-icon", loader,
                    iconSize, Color.GREEN, acceptAll));

        annotationIcons.put("article", new ImageItem("url-icon", loader,
                    iconSize, Color.BLUE, acceptAll));

        annotationIcons.put("miniappdraganddrop", new ImageItem("miniapp-icon-draganddrop",
                                    loader, iconSize, Color.CYAN, acceptAll));
        
        annotationIcons.put("miniappdraw", new ImageItem("miniapp-icon-draw",
                                    loader, iconSize, Color.CYAN, acceptAll));
        
        annotationIcons.put("miniappgeneric", new ImageItem("miniapp-icon-generic",
                                        loader, iconSize, Color.CYAN, acceptAll));
        
        annotationIcons.put("miniappmatching", new ImageItem("miniapp-icon-matching",
            loader, iconSize, Color.CYAN, acceptAll));

        annotationIcons.put("miniapppuzzle", new ImageItem("miniapp-icon-puzzle",
            loader, iconSize, Color.CYAN, acceptAll));

        // Without a newsstand configuration only the built-in icons are registered.
        if (book.getNewsstandConfig() != null) {
            for (CategoryConfiguration category : book.getNewsstandConfig().getCategories()) {
                for (ItemConfiguration item : category.getItems()) {
                    // The first item of a given kind wins; later items with the same kind are
                    // skipped, even across categories.
                    if (!annotationIconFiles.containsKey(item.getKind())) {
                        // An IOException only skips that item's icon, and a null file also
                        // registers nothing.
                        try {
                            File file = fileResolver
                                    .getFileForceRefresh(item.getIcon());
                            if (file != null) {
                                annotationIconFiles.put(item.getKind(),
                                        new LazyBitmap(file));
                            }
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }

                    }
                }
            }

        }

        // Overwrites seven of the built-in entries with CachedImage icons from configured URLs;
        // audio and the miniapp entries keep their built-in icons.
        if (fromPlist) {
            AppConfiguration viewer = AppConfiguration
                    .getInstance();
            String galleryIconUr = viewer.getConfiguration("embedded-gallery-icon-url");
            String videoIconUr = viewer.getConfiguration("embedded-video-icon-url");
            String urlIconUr = viewer.getConfiguration("embedded-url-icon-url");
            String altIconUr = viewer.getConfiguration("embedded-alt-icon-url");
            String noteIconUr = viewer.getConfiguration("embedded-note-icon-url");
            annotationIcons.put("gallery", new CachedImage(galleryIconUr, loader,
                    iconSize, Color.MAGENTA, acceptAll));
            annotationIcons.put("video", new CachedImage(videoIconUr, loader,
                    iconSize, Color.RED, acceptAll));
            // onlinevideo shares the video icon URL, and article shares the url icon URL.
            annotationIcons.put("onlinevideo", new CachedImage(videoIconUr, loader,
                    iconSize, Color.RED, acceptAll));
            annotationIcons.put("url", new CachedImage(urlIconUr, loader,
                    iconSize, Color.BLUE, new NonEmptyStringFilter()));
            annotationIcons.put("alt", new CachedImage(altIconUr, loader,
                    iconSize, Color.YELLOW, new NonEmptyStringFilter()));
            annotationIcons.put("note", new CachedImage(noteIconUr,
                    loader, iconSize, Color.GREEN, acceptAll));
            annotationIcons.put("article", new CachedImage(urlIconUr,
                    loader, iconSize, Color.BLUE,
                    new NonEmptyStringFilter()));
        }

        // Signals completion only after both maps are filled, so the redraw it triggers sees every
        // icon.
        callback.onComplete();
    }

    /**
     * Draws one icon annotation. It first paints an optional translucent fill over its view
     * bounds, with no outline because the stroke flag is passed as false. It then draws the icon
     * if the annotation is visible, placed inside those bounds by the annotation's media gravity.
     */
    private void drawAnnotationBitmap(Canvas canvas, Bitmap image,
            boolean highlighted, PageAnnotation annotation, int color,
            boolean stroke) {
        // Frames to be shown?
        Rect bounds = annotationBounds(annotation);
        if (highlighted) {
            drawHighlight(canvas, bounds, color, stroke);
        }
        if (annotation.isVisible()) {
            drawBitmap(image, canvas,
                    computeBitmapRect(image, bounds, annotation.getMedia()),
                    true);
        }
    }

    /**
     * Draws the annotations of the page.
     *
     * @param canvas      the canvas to draw to.
     * @param highlighted if true, draws the highlight around the annotation.
     */
    private void drawAnnotations(Canvas canvas, boolean highlighted) {
        // cache connection status
        boolean isConnected = ReaderApplication.getApp().isConnected();

        // Media box and padded view rect are computed once here and passed to
        // scaledAnnotationBounds for every annotation.
        Rect mediabox = page.getBounds();
        Rect pageBounds = getPageBoundsInView();

        // Each annotation is handled on its own; an exception in one is logged and the loop moves
        // on to the next.
        for (PageAnnotation annotation : page.items) {
            String annotationType = annotation.getContentType();
            // The three text marks are painted as semi-transparent fills in their resource colours
            // and skip icon handling entirely.
            switch (annotationType) {
                case "highlight":
                    drawSelection(canvas, scaledAnnotationBounds(annotation,
                            mediabox, pageBounds), ContextCompat.getColor(
                            getContext(), R.color.highlight));
                    continue;
                case "search":
                    drawSelection(canvas, scaledAnnotationBounds(annotation,
                            mediabox, pageBounds), ContextCompat.getColor(
                            getContext(), R.color.search));
                    continue;
                case "selection":
                    drawSelection(canvas, scaledAnnotationBounds(annotation,
                            mediabox, pageBounds), ContextCompat.getColor(
                            getContext(), R.color.selection));
                    continue;
            }
            String mediaUrl = annotation.getMediaUrl();

            // annotations from a plist are keyed by media type,
            // all others by content type
            String mediaType = getMediaType(annotation);

            // The key concatenates type and label, so type "video" with label "x" looks up
            // "videox"; only an exact match with a key registered in loadIcons finds an icon.
            String annotationKey = mediaType
                    + annotation.getLabel();
            ImageItem mediaIconImage = annotationIcons.get(annotationKey);
            Bitmap bitmap;
            try {
                bitmap = null;
                // Prefer a configured icon registered for the annotation's title
                if (annotation.getTitle() != null
                        && annotationIconFiles.containsKey(annotation
                        .getTitle())) {
                    bitmap = annotationIconFiles.get(annotation.getTitle())
                            .getBitmap();
                }
                // If no icon was found, use the default
                if (bitmap == null && mediaIconImage != null
                        && mediaIconImage.getBitmap() != null) {
                    bitmap = mediaIconImage.getBitmap();
                }

                // hasIcon depends only on the built-in icon: it must exist, have a loaded bitmap,
                // and its filter must accept a non-null media URL. A title-specific bitmap is
                // therefore drawn only when this also holds.
                boolean hasIcon = mediaIconImage != null
                        && mediaIconImage.getBitmap() != null
                        && mediaUrl != null && mediaIconImage.matches(mediaUrl);

                // Offline, an icon is drawn only for annotations that have a source.
                if (hasIcon && (isConnected || annotation.hasSource())) {
                    drawAnnotationBitmap(canvas, bitmap, highlighted,
                            annotation, mediaIconImage.getHeight(), false);
                } else {
                    // Annotations without a drawable icon still show their area in debug mode, as
                    // a green fill with an outline.
                    if (highlighted)
                        drawHighlight(canvas, scaledAnnotationBounds(
                                        annotation, mediabox, pageBounds), Color.GREEN,
                                true);
                }
            } catch (Exception e) {
                String message = "Exception trying to draw the annotation :"
                        + mediaUrl;
                Log.w("Reader", "PPPageView.onDraw -  " + message, e);
            }
        }
    }

    /**
     * Draw the given bitmap on the canvas to the specified destination rect.
     *
     * @param bitmap  the bitmap to draw.
     * @param canvas  the canvas to draw to.
     * @param dest    the destination rectangle.
     * @param enabled is the annotation enabled or not.
     */
    private void drawBitmap(Bitmap bitmap, Canvas canvas, Rect dest,
            boolean enabled) {
        // A recycled bitmap is skipped silently, and a RuntimeException while drawing is logged
        // instead of aborting the frame.
        try {
            if (!bitmap.isRecycled()) {
                // The whole bitmap is scaled into dest; enabled selects the filtering bitmapPaint,
                // otherwise the canvas draws with no paint.
                Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, source, dest, enabled ? bitmapPaint : null);
            }
        } catch (RuntimeException exception) {
            Log.e("Reader", "PPPageView.drawBitmap - RuntimeException", exception);
        }
    }

    /**
     * Draws the given rectangle with a background color indicating an
     * annotation area around the page annotation.
     *
     * @param canvas      the canvas to draw to.
     * @param rect        the rectangle that will be painted.
     * @param color       the color of the rect.
     * @param highlighted if true, also draws an outline around the rect.
     */
    private void drawHighlight(Canvas canvas, Rect rect, int color,
            boolean highlighted) {
        // The fill uses alpha 32 of 255, so the page stays readable underneath.
        highlightDrawable.setAlpha(32);
        highlightDrawable.getPaint().setColor(color);
        highlightDrawable.setBounds(rect);
        highlightDrawable.draw(canvas);

        // The outline is drawn over the same rect with a 2 px stroke.
        if (highlighted) {
            strokePaint.setAlpha(128);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(2);
            strokePaint.setStyle(Style.STROKE);
            canvas.drawRect(rect, strokePaint);
        }
    }

    /**
     * Draws the placeholder bitmap on this view.
     *
     * @param canvas the canvas.
     * @param rect   the rectangle.
     */
    private void drawPlaceholder(Canvas canvas, Rect rect) {
        // Fill in the background
        ShapeDrawable background = new ShapeDrawable(new RectShape());
        // Opaque white background so the placeholder covers whatever was drawn before it.
        background.getPaint().setColor(Color.WHITE);
        background.setBounds(rect);
        background.draw(canvas);

        // Fill in the border
        canvas.drawRect(rect, borderPaint);

        // pick the label text
        int stringRes;

        // Online, the page counts as available; offline, only pages in the IssueFiles cache do.
        if (ReaderApplication.getApp().isConnected()) {
            stringRes = R.string.pageAvailableLabel;
        } else {
            boolean isPageCached = IssueFiles.getInstance().isPageCached(
                    page);
            if (isPageCached) {
                stringRes = R.string.pageAvailableLabel;
            } else {
                stringRes = R.string.pageOfflineLabel;
            }
        }

        String format = getContext().getString(stringRes);
        // The label format string takes the page number as its argument.
        String lbl = String.format(format, getPage().getPageNumber());

        int lblSize = getResources().getDimensionPixelSize(
                R.dimen.placeholderTextSize);

        labelPaint.setTextSize(lblSize);

        // Text is centred horizontally by its measured width: a 600 px wide rect at left 0 with
        // 200 px of text starts at x = 200. The baseline sits at the rect's vertical centre.
        int measureText = (int) labelPaint.measureText(lbl);

        // center x
        int x = (int) (rect.left + (rect.width() - measureText) / 2);
        int y = rect.centerY();
        canvas.drawText(lbl, x, y, labelPaint);
    }

    /**
     * Draws the bitmap at 1:1 scale with its top-left corner at where. It overwrites where.right
     * and where.bottom with the bitmap's size, so the caller's rect is changed.
     */
    private void drawBitmaps(Bitmap bitmap, Canvas canvas, Rect where,
            boolean enabled) {
        if (bitmap == null) {
            return;
        }
        try {
            Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (!bitmap.isRecycled()) {
                where.right = where.left + bitmap.getWidth();
                where.bottom = where.top + bitmap.getHeight();
                canvas.drawBitmap(bitmap, source, where, enabled ? bitmapPaint
                        : null);
            }
        } catch (RuntimeException exception) {
            Log.e("Reader", "PPPageView.drawBitmaps - RuntimeException",
                    exception);
        }
    }

    /**
     * Draw a page, or a backup
     */
    private void drawPageBitmap(
            Canvas canvas, boolean enabled, Rect bounded,
            Bitmap pageBitmap, Bitmap backup
    ) {
        // Prefers the current page bitmap and falls back to the backup only when it is null.
        Bitmap image = null;

        if (backup != null) {
            image = backup;
        }

        if (pageBitmap != null) {
            image = pageBitmap;
        }

        if (image != null) {
            Log.d("Reader", "PPPageView.onDraw - drawing page " + page.getPageNumber() + " " + image.getWidth() + "x" + image.getHeight());
        }

        // enabled is inverted here; drawPage passes false, so the filtering bitmapPaint is used.
        drawBitmap(image, canvas, bounded, !enabled);
    }

    /**
     * Chooses between two modes. Whole-page mode draws one bitmap at the parent's page height,
     * scaled into the view. Zoomed mode draws a page bitmap at that height as a backdrop plus an
     * exact zoom bitmap for the visible offset. Returns false when the placeholder was drawn,
     * which onDraw uses to skip annotations.
     */
    private boolean drawPage(Canvas canvas, boolean needsDebug, int needsPageHeight, int maxPageHeight) {
        Rect bounded = getPageBoundsInView();

        Bitmap pageBitmap = null;
        Bitmap backupBitmap = null;

        // When the page fits within the requested height, draw it whole at
        // that height.
        if (bounded.height() <= needsPageHeight)
            maxPageHeight = needsPageHeight;

        // Whole mode also applies when the parent's page height already equals its maximum.
        // Example: page height 1000 and max 3000 with a view height of 2000 give zoomed mode; a
        // view height of 800 makes max 1000 and gives whole mode.
        if (needsPageHeight == maxPageHeight) {
            pageBitmap = getPageBitmap(needsPageHeight);
        } else {
            // Must precede getZoomBitmap, because it stores the offset that the zoom lookup reads.
            backupBitmap = loadPageBitmapOffset(needsPageHeight);
            pageBitmap = getZoomBitmap(bounded);
        }

        // Disk is tried when whole mode found nothing, or when zoomed mode found neither bitmap;
        // zoomed mode with only a backdrop skips it.
        if ((pageBitmap == null && needsPageHeight == maxPageHeight)
                || (backupBitmap == null && pageBitmap == null)) {
            // Fall back to loading the bitmap from disk
            backupBitmap = IssueFiles.getInstance().loadFromDisk(this, page);
            if (backupBitmap == null) {
                // Cleared so isPageImageShown reports that only the placeholder is visible.
                pageImageShown = false;
                drawPlaceholder(canvas, bounded);
                return false;
            }
        }
        pageImageShown = true;
        if (needsPageHeight == maxPageHeight) {
            drawPageBitmap(canvas, false, bounded, pageBitmap, backupBitmap);
        } else {
            drawZoomedBitmaps(canvas, false, bounded, pageBitmap, backupBitmap);
        }
        // In debug mode this outlines the drawn area in blue; in zoomed mode drawZoomedBitmaps may
        // already have moved its left and top to the scroll offset.
        if (needsDebug) {
            drawHighlight(canvas, bounded, Color.BLUE, true);
        }
        return true;
    }

    /**
     * Draws the selection of a page.
     *
     * @param canvas . The canvas to draw to.
     * @param rect  The rectangle being drawn.
     * @param color The color of the rectangle.
     */
    private void drawSelection(Canvas canvas, Rect rect, int color) {
        // Selections use alpha 128, more opaque than annotation highlights at 32.
        selectionDrawable.setAlpha(128);
        selectionDrawable.getPaint().setColor(color);
        selectionDrawable.setBounds(rect);
        selectionDrawable.draw(canvas);
    }

    /**
     * Layers the zoomed view from back to front. The backdrop is stretched over the whole bounds.
     * On top comes either the exact zoom bitmap for the current offset or, failing that, a cached
     * zoom bitmap of this size placed at the offset encoded in its name. Both zoom bitmaps are
     * drawn unscaled, and bounds is modified in place.
     */
    private void drawZoomedBitmaps(Canvas canvas, boolean enabled, Rect bounds,
            Bitmap pageBitmap, Bitmap backup) {
        // Draw from back to front

        // Draw the backup bitmap over the whole page
        if (backup != null) {
            drawBitmap(backup, canvas, bounds, !enabled);
        }
        if (pageBitmap != null) {
            // Place the zoomed bitmap at the visible scroll offset
            PPReaderView readerParent = readerView;
            RectF rect = readerParent.getPageRect(page.getPageNumber());

            // The offset is how far the page extends past the reader's top-left edge: a page rect
            // left of -250 gives offsetX 250, while a positive left gives 0.
            final int offsetX = (int) (rect.left < 0 ? -rect.left : 0);
            final int offsetY = (int) (rect.top < 0 ? -rect.top : 0);

            bounds.left = offsetX;
            bounds.top = offsetY;

            drawBitmaps(pageBitmap, canvas, bounds, !enabled);
        } else {
            // Otherwise use any cached zoom bitmap; its name ends with the
            // x and y offsets.
            NamedBitmap namedBitmap = IssueFiles.getInstance().getNamedBitmap(
                    page, bounds.height(), bounds.width(), null);
            if (namedBitmap != null && namedBitmap.getBitmap() != null) {
                Bitmap bitmap = namedBitmap.getBitmap();

                // The last two path segments are parsed as the x and y offsets, so a name ending
                // in "/120.0/340.5" gives left 120 and top 340.
                String[] parts = namedBitmap.getName().split("/");
                String min = parts[parts.length - 2];
                String max = parts[parts.length - 1];

                int left = (int) Float.parseFloat(min);
                int top = (int) Float.parseFloat(max);
                int right = bounds.right;
                int bottom = bounds.bottom;

                // right and bottom are overwritten by drawBitmaps from the bitmap's size.
                scratchRect.set(left, top, right, bottom);
                drawBitmaps(bitmap, canvas, scratchRect, !enabled);
            }
        }
    }

    /**
     * Compute the anchor of a given bitmap.
     *
     * @param bitmap bitmap to be centered.
     * @param rect   rect to center image into.
     * @return The anchor point.
     */
    private Point computeAnchor(Bitmap bitmap, Rect rect, Gravity gravity) {
        // Uses the bitmap's own pixel size without page scaling, unlike computeBitmapRect;
        // onLayout uses this to position marker items.
        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;
        // 5 dp gap between the icon and the edge of the rect.
        int spaceBetween = ReaderApplication.dpToPx(5);

        int x = anchorX(rect, gravity, halfWidth, spaceBetween);
        int y = anchorY(rect, gravity, halfHeight, spaceBetween);

        return new Point(x, y);
    }

    /**
     * Sorts matches in place by ascending index and returns the highest index, or the lowest when
     * fromPlist; an empty list gives null.
     */
    private PageAnnotation pickAnnotation(ArrayList<PageAnnotation> matches) {
        PageAnnotation hit;
        if (matches.size() == 0) {
            return null;
        }
        Collections.sort(matches, new AnnotationComparator());
        hit = matches.get(matches.size() - 1);

        // plist annotations pick the lowest index instead
        if (fromPlist) {
            hit = matches.get(0);
        }
        return hit;
    }

    /**
     * Returns the icon's view rect, centred on the gravity anchor, with half sizes equal to the
     * bitmap size scaled by the page-to-view ratio. Example: a view 300 wide for a 600 wide media
     * box gives scale 0.5, so a 48 px icon becomes a 24 px square (half 12).
     */
    private Rect computeBitmapRect(Bitmap bitmap, Rect baseRect, Gravity gravity) {
        // Compute scale
        Rect pageBounds = getPageBoundsInView();
        Rect rect = page.getBounds();
        double scaleX = ((double) pageBounds.width())
                / ((double) rect.width());
        double scaleY = ((double) pageBounds.height())
                / ((double) rect.height());

        int halfWidth = (int) (0.5 * scaleX * bitmap.getWidth());
        int halfHeight = (int) (0.5 * scaleY * bitmap.getHeight());

        // spacing
        int spaceBetween = ReaderApplication.dpToPx(5);
        int x = anchorX(baseRect, gravity, halfWidth, spaceBetween);
        int y = anchorY(baseRect, gravity, halfHeight, spaceBetween);

        Point anchor = new Point(x, y);
        return new Rect(anchor.x - halfWidth, anchor.y - halfHeight, anchor.x
                + halfWidth, anchor.y + halfHeight);
    }

    /**
     * Compute the x anchor point with the given gravity.
     *
     * @param rect   the computed rectangle.
     * @param gravity the gravity.
     * @param half   the half of the width.
     * @param space  the space between rectangle border and the position.
     * @return the x value of the anchor point according to the given gravity.
     */
    private int anchorX(Rect rect, Gravity gravity, int half, int space) {

        // Center for all others
        int x = rect.centerX();

        // Right gravities put the icon's right edge space px inside rect.right, and left gravities
        // mirror that. Example: rect 100..200 with half 10 and space 5 gives 185 for RIGHT, 115
        // for LEFT and centerX 150 for any other gravity.
        switch (gravity) {
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case RIGHT:
                x = rect.right - half - space;
                break;
            case BOTTOM_LEFT:
            case LEFT:
            case TOP_LEFT:
                x = rect.left + half + space;
                break;
            default:
                break;
        }

        return x;
    }

    /**
     * Compute the y anchor point with the given gravity.
     *
     * @param rect   the computed rectangle.
     * @param gravity the gravity.
     * @param half   the half of the height.
     * @param space  the space between rectangle border and the position.
     * @return the y value of the anchor point according to the given gravity.
     */
    private int anchorY(Rect rect, Gravity gravity, int half, int space) {

        // Center for all others
        int y = rect.centerY();

        // Top gravities place the centre half + space below rect.top, bottom gravities half +
        // space above rect.bottom, and any other gravity keeps centerY.
        switch (gravity) {
            case TOP_RIGHT:
            case TOP:
            case TOP_LEFT:
                y = rect.top + half + space;
                break;
            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                y = rect.bottom - half - space;
                break;
            default:
                break;

        }

        return y;
    }

    /**
     * Gets the exact zoom bitmap of the current viewport.
     *
     * @return the zoom bitmap, or null if there is none
     */
    private Bitmap getZoomBitmap(Rect pageBounds) {
        // The lookup is keyed by the current view size and the imageOffset from
        // loadPageBitmapOffset; null means no exact zoom exists yet.
        NamedBitmap namedBitmap = IssueFiles.getInstance().getNamedBitmap(page,
                pageBounds.height(), pageBounds.width(), imageOffset);
        if (namedBitmap != null) {
            return namedBitmap.getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Gets the appropriate cached page bitmap for the given height and stores
     * the current viewport offset.
     *
     * @param height The height of the bitmap.
     */
    private Bitmap loadPageBitmapOffset(int height) {
        // Passes null as the requester, unlike getPageBitmap.
        Bitmap image = IssueFiles.getInstance().loadBitmap(null, page, height,
                true, activity);
        if (image == null) {
            image = IssueFiles.getInstance().getPlaceholder(page);
        }
        PPReaderView readerParent = readerView;
        RectF rect = readerParent.getPageRect(page.getPageNumber());

        // Offsets are the page area hidden past the reader's left and top edges, zero when the
        // page starts inside it.
        float cleanX = rect.left < 0 ? -rect.left : 0;
        float cleanY = rect.top < 0 ? -rect.top : 0;

        // Stored for getZoomBitmap, which drawPage calls right after.
        imageOffset.set(cleanX, cleanY);

        return image;
    }

    public boolean isPageImageShown() {
        return pageImageShown;
    }

    /**
     * Load a page bitmap at precache height.
     */
    public void prerenderPage() {
        // Warms the cache at the parent's page height without keeping the bitmap; the parent must
        // be a PPReaderView.
        int pageHeight = ((PPReaderView) getParent()).getPageHeight();
        IssueFiles.getInstance().loadBitmap(this, page, pageHeight, true,
                activity);
    }

    /**
     * Build the annotation marker views for the highlighted annotations of
     * the page.
     */
    public void buildAnnotationViews() {
        // Drops any previous layer so the new AnnotationLayer is the only child, as getChildAt(0)
        // in onLayout and playIntroAnimation expects.
        removeAllViews();
        AnnotationLayer layer = new AnnotationLayer(getContext(), null);

        for (PageAnnotation annotation : page.items) {
            // Only highlighted annotations get a marker item.
            if (annotation.isHighlighted()) {
                AnnotationItem item = new AnnotationItem();
                String mediaUrl = annotation.getMediaUrl();

                // annotations from a plist are keyed by media type,
                // all others by content type
                String mediaType = getMediaType(annotation);
                String annotationKey = mediaType
                        + annotation.getLabel();
                ImageItem mediaIconImage = annotationIcons.get(annotationKey);
                // Same icon test as drawAnnotations but without the connectivity check. Items that
                // fail keep no bitmap or annotation, and onLayout positions them from their anchor
                // offset.
                boolean hasIcon = mediaIconImage != null
                        && mediaIconImage.getBitmap() != null
                        && mediaUrl != null && mediaIconImage.matches(mediaUrl);
                if (hasIcon) {
                    item.setSelected(true);
                    item.setBitmap(mediaIconImage.getBitmap());
                    item.setAnnotation(annotation);
                } else {
                    item.setSelected(false);
                }

                // Stored in page (media box) coordinates; onLayout scales them to the view.
                item.setAnchorOffset(annotation.getBounds().centerX(),
                        annotation.getBounds().centerY());
                layer.items.add(item);
            }
        }

        // The layer fills the page so marker coordinates match the page's coordinates.
        layer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layer);
    }

    /**
     * Invalidates the view if it is currently visible on screen.
     */
    @Override
    public void recycle() {
        // Only invalidates the view if part of it is visible on screen; no resources are freed
        // here.
        boolean needsInvalidation = false;
        Rect r = new Rect();

        boolean localVisibleRect = getGlobalVisibleRect(r);
        if (localVisibleRect) {
            needsInvalidation = true;
        }

        Log.d("Reader",
                "PPPageView.invalidateIfNeeded - " + page.getPageNumber()
                        + " - "
                        + (needsInvalidation ? "needed" : "not needed"));

        // Invalidate if needed.
        if (needsInvalidation) {
            invalidate();
        }
    }

    /**
     * Starts the annotation entering animation.
     */
    public void playIntroAnimation() {
        final AnnotationLayer pageView = (AnnotationLayer) getChildAt(0);
        // Collapses each marker's dot and ring to its centre so the animation starts from nothing.
        pageView.resetItems();
        FadeAnimation fadeAnimation = new FadeAnimation(pageView);
        // Runs for 1.5 seconds. The layer uses a hardware layer while animating and switches back
        // to none when the animation ends.
        fadeAnimation.setDuration(1500);

        fadeAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // empty
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // empty
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        // Set before the start so the whole animation renders through the hardware layer.
        pageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pageView.startAnimation(fadeAnimation);
    }

    public ArrayList<PageAnnotation> getAnnotations() {
        return page.getItems();
    }

    /**
     * Orders annotations by ascending index for pickAnnotation.
     */
    private class AnnotationComparator implements
            Comparator<PageAnnotation> {

        @Override
        public int compare(PageAnnotation a, PageAnnotation b) {
            return a.getIndex() - b.getIndex();
        }
    }

    /**
     * Returns page.getExtraItems(); drawing and hit testing in this class use page.items.
     */
    public ArrayList<PageAnnotation> getLayerAnnotationsAnnotations() {
        return page.getExtraItems();
    }

    @Override
    public PPPage getPage() {
        return page;
    }

    /**
     * Gets the bounds of the page in the view.
     *
     * @return the bounds of the page.
     */
    public Rect getPageBoundsInView() {
        // Padding-inset content rect in view coordinates; a 600x800 view with 10 px padding on
        // every side gives (10, 10, 590, 790).
        int width = getWidth();
        int height = getHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        return new Rect(left, top, width - right, height - bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lets the activity refresh its UI on each draw, except when the release string starts
        // with "2.".
        if (activity != null && !Build.VERSION.RELEASE.startsWith("2.")) {
            activity.updateUi();
        }
        // Nothing is drawn until setPage has supplied a page.
        if (page == null) {
            return;
        }

        if (readerView == null) {
            readerView = (PPReaderView) getParent();
        }

        // Off-screen views return early and skip the bitmap lookups.
        visibleRect.set(0, 0, 0, 0);
        boolean localVisibleRect = getGlobalVisibleRect(visibleRect);
        if (!localVisibleRect) {
            return;
        }

        ReaderApplication app = ReaderApplication.getApp();
        boolean needsDebug = app.isDebugMode();

        // We ask the parent for the page height ...
        int pageHeight = readerView.getPageHeight();
        // ... and for the maximum page height
        int maxPageHeight = readerView.getMaxPageHeight();

        // Notifies the reader before this page draws.
        readerView.onPageDraw();

        // A placeholder frame skips the second UI update and the annotations.
        if (!drawPage(canvas, needsDebug, pageHeight, maxPageHeight)) {
            return;
        }
        if (activity != null && !Build.VERSION.RELEASE.startsWith("2.")) {
            activity.updateUi();
        }

        // needsDebug doubles as the highlighted flag, so annotation areas are filled only in debug
        // mode.
        drawAnnotations(canvas, needsDebug);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        // Markers are repositioned only when the size or position changed, or the layer is new
        // and not laid out yet. getChildAt(0) must be the AnnotationLayer added by
        // buildAnnotationViews.
        if (!changed && getChildAt(0).getWidth() > 0) {
            return;
        }

        final AnnotationLayer layerPageView = (AnnotationLayer) getChildAt(0);

        // Selected items sit at the gravity anchor inside their annotation's view bounds. The
        // others use their page-coordinate anchor scaled by view size over media box size: anchor
        // x 300 with a 300 px wide view and a 600 wide media box gives 150.
        for (AnnotationItem item : layerPageView.items) {
            if (item.isSelected()) {
                Point anchor = computeAnchor(item.getBitmap(),
                        annotationBounds(item.getAnnotation()), item
                                .getAnnotation().getMedia());
                item.setPosition(anchor.x, anchor.y);
            } else {
                int tempX = (int) (
                        (double) (item.getAnchorOffsetX() * (right - left)) / page.getBounds()
                                .width());
                int tempY = (int) (
                        (double) (item.getAnchorOffsetY() * (bottom - top)) / page.getBounds()
                                .height());
                item.setPosition(tempX, tempY);
            }

            // The layer always spans the full size of this view.
            layerPageView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int xSpec, int ySpec) {
        super.onMeasure(xSpec, ySpec);
    }

    /**
     * The kind of an annotation's media, as its icon is chosen: from a plist by its URL, else by
     * its type.
     */
    public String getMediaType(PageAnnotation annotation) {
        return fromPlist ? annotation.getMediaType() : annotation.getContentType();
    }

    /**
     * Search the page for a match with a given x/y coordinate.
     *
     * @param point The point to search in.
     * @return the selected annotation or null if none were found.
     */
    public PageAnnotation findAnnotationAt(PointF point) {
        // Search for matching annotations.
        ArrayList<PageAnnotation> matches = new ArrayList<>();

        // Without a page the match list stays empty and null is returned.
        if (page != null) {
            for (PageAnnotation annotation : page.items) {
                // Compute location
                Rect annotationBounds = annotationBounds(annotation);
                // Uses the enlarged bounds from annotationBounds, so small media annotations get a
                // hit area of about 44 dp; the point is truncated to whole pixels.
                if (annotationBounds.contains((int) point.x, (int) point.y)) {
                    matches.add(annotation);
                }
            }
        }
        return pickAnnotation(matches);
    }

    /**
     * Maps the annotation from media box to padded view coordinates. Left and top are measured
     * from the media box's left and top edges, right and bottom from its right and bottom edges.
     * Example: media box 600x800 at the origin, view rect (0,0,300,400) and annotation
     * (100,200,140,220) give (50,100,70,110).
     */
    public Rect annotationBounds(PageAnnotation annotation) {
        // Compute scale
        Rect mediabox = page.getBounds();
        Rect pageBounds = getPageBoundsInView();
        Rect anchorBounds = annotation.getBounds();
        double scaleX = ((double) pageBounds.width()) / ((double) mediabox.width());
        double scaleY = ((double) pageBounds.height()) / ((double) mediabox.height());

        // Compute rect
        int left = (int) (pageBounds.left + scaleX
                * (anchorBounds.left - mediabox.left));
        int top = (int) (pageBounds.top + scaleY
                * (anchorBounds.top - mediabox.top));
        int right = (int) (pageBounds.right + scaleX
                * (anchorBounds.right - mediabox.right));
        int bottom = (int) (pageBounds.bottom + scaleY
                * (anchorBounds.bottom - mediabox.bottom));


        // Media annotations smaller than 44 dp are grown symmetrically; at a density of 1 the
        // 20x10 rect above grows by 12 and 17 per side to (38,83,82,127).
        if (annotation.isMedia()) {
            int width = right - left;
            int height = bottom - top;
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    44, getResources()
                            .getDisplayMetrics());

            if (width < minSize) {
                int d = (minSize - width) / 2;
                left -= d;
                right += d;
            }
            if (height < minSize) {
                int dh = (minSize - height) / 2;
                top -= dh;
                bottom += dh;
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Same mapping and 44 dp growth as annotationBounds, but the caller supplies the media box and
     * view rect, so drawAnnotations computes them once per pass.
     */
    public Rect scaledAnnotationBounds(PageAnnotation annotation,
                                       Rect mediabox, Rect pageBounds) {
        // Compute scale
        Rect rect = annotation.getBounds();
        double scaleX = ((double) pageBounds.width()) / ((double) mediabox.width());
        double scaleY = ((double) pageBounds.height()) / ((double) mediabox.height());

        // Compute rect
        int left = (int) (pageBounds.left + scaleX * (rect.left - mediabox.left));
        int top = (int) (pageBounds.top + scaleY * (rect.top - mediabox.top));
        int right = (int) (pageBounds.right + scaleX
                * (rect.right - mediabox.right));
        int bottom = (int) (pageBounds.bottom + scaleY
                * (rect.bottom - mediabox.bottom));

        if (annotation.isMedia()) {
            int width = right - left;
            int height = bottom - top;
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    44, getResources()
                            .getDisplayMetrics());

            if (width < minSize) {
                int d = (minSize - width) / 2;
                left -= d;
                right += d;
            }
            if (height < minSize) {
                int dh = (minSize - height) / 2;
                top -= dh;
                bottom += dh;
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Sets the activity of this page.
     *
     * @param activity the activity to set.
     */
    public void setActivity(ReaderScreen activity) {
        this.activity = activity;
    }

    /**
     * Sets the page of the PageView.
     *
     * @param page the page to set.
     */
    public void setPage(PPPage page) {
        // Stored before building the views because buildAnnotationViews reads page.items.
        this.page = page;

        buildAnnotationViews();
    }

    /**
     * Asks a request for an exact zoomed bitmap of the current page.
     *
     * @param forceCheckExisting should we ask for further existing zooms ?
     * @param req              the reference activity
     */
    public void requestZoomedImage(boolean forceCheckExisting,
                                   ReaderScreen req) {
        Rect loc = new Rect();

        // An off-screen page is only marked as skipped in IssueFiles, and no zoom is requested.
        boolean localVisibleRect = getGlobalVisibleRect(loc);
        if (!localVisibleRect) {
            Log.d("Reader",
                    "PPPageView.getZoomedImage - skipping page "
                            + page.getPageNumber());
            IssueFiles.getInstance()
                    .markSkipped(page.getPageNumber());
            return;
        }

        // With forceCheckExisting, an exact zoom already cached for the current offset and size
        // ends the call.
        if (forceCheckExisting) {
            PPReaderView readerParent = (PPReaderView) getParent();
            Rect pageBounds = getPageBoundsInView();

            RectF offsetRect = readerParent.getPageRect(page.getPageNumber());

            float cleanX = offsetRect.left < 0 ? -offsetRect.left : 0;
            float cleanY = offsetRect.top < 0 ? -offsetRect.top : 0;

            PointF offset = new PointF(cleanX, cleanY);
            NamedBitmap namedBitmap = IssueFiles.getInstance()
                    .getNamedBitmap(page, pageBounds.height(),
                            pageBounds.width(), offset);
            if (namedBitmap != null) {
                return;
            }
        }

        PPReaderView readerParent = (PPReaderView) getParent();
        RectF rect = readerParent.getPageRect(page.getPageNumber());

        Rect pageBounds = getPageBoundsInView();

        final float offsetX = rect.left < 0 ? -rect.left : 0;
        final float offsetY = rect.top < 0 ? -rect.top : 0;

        // Skips the request when the reader window, pushed down by offsetY, would reach past the
        // page plus twice the inset. Example: reader height 1000, offsetY 1500, page height 2400
        // and inset 20 give 2500 > 2440, so nothing is requested; offsetY 0 never skips.
        int selfPageHeight = pageBounds.height();

        // Skip the request if it lies outside of the page bounds
        if ((readerParent.getHeight() + offsetY) > selfPageHeight
                + (readerParent.getPageInset() * 2) && offsetY > 0) {
            Log.d("Reader",
                    "PPPageView.getZoomedImage - Outside of bounds request - y: "
                            + offsetY + " readerheight: "
                            + readerParent.getHeight() + " pageHeight: "
                            + selfPageHeight);
            Log.d("Reader",
                    "PPPageView.getZoomedImage - Outside of bounds request - page height: "
                            + readerParent.getPageHeight());
            return;
        }

        PointF offset = new PointF(offsetX, offsetY);
        // Passes this view and the activity along with the offset and the current view size.
        IssueFiles.getInstance().requestZoom(this, page,
                offset, pageBounds.height(), pageBounds.width(), req);
    }

    /**
     * Drives the intro animation of the marker layer. Each dot grows to 40 dp while fading out
     * over the first two thirds of the time, and a ring starts at one third and grows and fades
     * the same way.
     */
    private class FadeAnimation extends Animation {

        private int fadeEndAlpha = 255;

        float fadeStartSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                PageView.this.getResources().getDisplayMetrics());
        /**
         * Used as the starting radius of both dot and ring, so both shapes grow from zero;
         * fadeEndAlpha is the full opacity they fade down from.
         */
        private float fadeStartAlpha = 0;
        private final int fadeDuration;

        private AnnotationLayer pageView;

        FadeAnimation(AnnotationLayer pageView) {
            fadeDuration = 0;
            this.pageView = pageView;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            // Dot progress reaches 1 at t = 0.66; at t = 0.5 it is about 0.758, giving opacity
            // (int) (255 - 255 * 0.758) = 61.
            double dotPath = interpolatedTime / 0.66;
            if (dotPath > 1) {
                dotPath = 1;
            }
            double dotSize = fadeStartAlpha
                    + (fadeStartSize - fadeStartAlpha) * dotPath;
            int dotOpacity = (int) (fadeEndAlpha + (0 - fadeEndAlpha) * dotPath);

            int ringOpacity = fadeEndAlpha;
            double ringSize = fadeStartAlpha;

            // Until t passes 0.33 the ring keeps full opacity but zero size, so it does not show;
            // its progress then reaches 1 near t = 0.99. At t = 0.5 the progress is about 0.258
            // and the opacity 189.
            if (interpolatedTime > 0.33) {
                double ringPath = (interpolatedTime - 0.33) / 0.66;
                if (ringPath > 1) {
                    ringPath = 1;
                }
                ringSize = fadeStartAlpha + (fadeStartSize - fadeStartAlpha)
                        * ringPath;
                ringOpacity = (int) (fadeEndAlpha + (0 - fadeEndAlpha) * ringPath);
            }

            // The alphas are set on the layer's shared paints, so every marker fades together.
            pageView.dotPaint.setAlpha(dotOpacity);
            pageView.ringPaint.setAlpha(ringOpacity);
            // Bounds are squares around each item's centre with a half-side equal to the current
            // size.
            for (AnnotationItem pv : pageView.items) {
                float dot = (float) dotSize;
                pv.setDotBounds(new RectF(pv.centerX - dot, pv.centerY - dot,
                        pv.centerX + dot, pv.centerY + dot));
                float ring = (float) ringSize;
                pv.setRingBounds(new RectF(pv.centerX - ring, pv.centerY - ring,
                        pv.centerX + ring, pv.centerY + ring));
            }
            // Redraws the layer on each animation frame.
            pageView.invalidate();
        }
    }

    /**
     * One marker on the overlay. It holds its page anchor, on-screen centre and current dot and
     * ring ovals, plus the icon bitmap and annotation used for gravity placement when selected.
     */
    private final class AnnotationItem {

        private Bitmap bitmap;

        private int centerX, centerY;
        /**
         * Page (media box) coordinates set by buildAnnotationViews.
         */
        private int anchorOffsetX, anchorOffsetY;

        private RectF ringBounds;
        private RectF dotBounds;

        /**
         * True only when the annotation had a matching built-in icon; onLayout uses it to choose
         * between gravity placement and the scaled anchor.
         */
        private boolean selected;

        private PageAnnotation annotation;

        AnnotationItem() {
            ringBounds = new RectF(0, 0, 0, 0);
            dotBounds = new RectF(0, 0, 0, 0);
        }

        public PageAnnotation getAnnotation() {
            return annotation;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        int getAnchorOffsetX() {
            return anchorOffsetX;
        }

        int getAnchorOffsetY() {
            return anchorOffsetY;
        }

        boolean isSelected() {
            return selected;
        }

        /**
         * Collapses both ovals to the current centre.
         */
        void resetBounds() {
            dotBounds = new RectF(centerX, centerY, centerX, centerY);
            ringBounds = new RectF(centerX, centerY, centerX, centerY);
        }

        public void setAnnotation(PageAnnotation annotation) {
            this.annotation = annotation;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        void setAnchorOffset(int anchorOffsetX, int anchorOffsetY) {
            this.anchorOffsetX = anchorOffsetX;
            this.anchorOffsetY = anchorOffsetY;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        void setRingBounds(RectF ringBounds) {
            this.ringBounds = ringBounds;
        }

        void setDotBounds(RectF dotBounds) {
            this.dotBounds = dotBounds;
        }

        /**
         * Also collapses dot and ring to the new point, so a marker stays invisible until it is
         * animated.
         */
        void setPosition(int x, int y) {
            dotBounds = new RectF(x, y, x, y);
            ringBounds = new RectF(x, y, x, y);
            centerX = x;
            centerY = y;
        }
    }

    /**
     * Overlay child that draws every marker's dot and ring as ovals, using two paints of the same
     * colour.
     */
    private final class AnnotationLayer extends View {

        private ArrayList<AnnotationItem> items;
        private Paint dotPaint;
        private Paint ringPaint;

        public AnnotationLayer(Context context, AttributeSet attrs) {
            super(context, attrs);
            items = new ArrayList<>();

            int color = getPaintColor();

            dotPaint = createPaint(color);
            // Separate paints so the animation can fade dot and ring independently.
            ringPaint = createPaint(color);
        }

        private Paint createPaint(int color) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Style.FILL);
            p.setColor(color);
            // setColor also sets alpha, so setAlpha afterwards forces full opacity until
            // FadeAnimation changes it.
            p.setAlpha(255);
            return p;
        }

        /**
         * Opaque black unless an activity supplies issue info, in which case the int returned by
         * its getHeight() is used as the colour.
         */
        private int getPaintColor() {
            int color = 0xff000000;
            if (activity != null) {
                PageViewer info = activity.getIssueInfo();
                if (info != null) {
                    color = info.getHeight();
                }
            }
            return color;
        }

        public void resetItems() {
            for (AnnotationItem item : items) {
                item.resetBounds();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Zero-size ovals, as left by setPosition or resetItems, draw nothing visible.
            for (AnnotationItem item : items) {
                canvas.drawOval(item.dotBounds, dotPaint);
                canvas.drawOval(item.ringBounds, ringPaint);
            }
        }
    }
}
