/*
 * Builds and rebuilds the views of one content stack. bind stores the stack and the shared helpers
 * from the pager, registers this view as the stack's listener and starts the stack's download when
 * it is needed; loadPages then adds one HotspotView per page, and loadOverlays puts the overlay
 * views into the shared placeholders layout. Download events rebuild the pages once the stack has
 * loaded, and setRenderingMode drives the stack's zoom mode, the overlay layout and the release of
 * page bitmaps. The scroll helpers convert between page indices and scroll positions using the
 * laid-out children.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioTypes.RenditionType;
import com.ralsavia.folioreader.FolioTypes.ZoomMode;
import com.ralsavia.folioreader.StackAsset;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionData;
import app.layout.ItemSpec;
import app.layout.MediaItem;
import app.reader.TouchDetector;
import app.viewer.BitmapCache;
import audio.AudioPlayer;
import config.LoadStatus;
import gesture.GestureDetectorHolder;
import overlay.OverlayData;
import app.batch.XmlUtils;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import overlay.OverlayListener;

/**
 * The pages of one content stack (layout page_item), one under the other: a HotspotView per asset
 * of the current orientation, sized by the stack's zoom level. Its rendering mode is passed on to
 * the stack and its overlays.
 */
public class ContentStackView extends LinearLayout implements OverlayListener {

	private ContentStack stackData;
	/**
	 * The scale of the pages; bind keeps it above 0, since overlays are laid out with 1 /
	 * zoomLevel.
	 */
	private float zoomLevel = 1f;
	private BitmapCache bitmapCache;
	private PPFolioViewPager viewPager;
	private AudioPlayer audioPlayer;
	/**
	 * The layout that receives the overlay views; releasePages empties it completely.
	 */
	private RelativeLayout placeholders;
	private boolean doublePage;
	private StackHorScrollView horScroll;
	private StackVertScrollView vertScroll;
	private TouchDetector touchDetector;
	private GestureDetectorHolder gestureDetectorHolder;
	private ZoomMode mRenderingMode = ZoomMode.None;
	/**
	 * The page views of the current build; releasePages releases and clears them.
	 */
	private final List<HotspotView> pageViews = new ArrayList<HotspotView>();

	public ContentStackView(Context context) {
		super(context);
		// Pages stack from top to bottom, which the scroll helpers rely on when they read child
		// positions.
		setOrientation(VERTICAL);
	}

	public ContentStackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the given stack at the given zoom level.
	 */
	public void bind(ContentStack stack, float zoomLevel, BitmapCache bitmapCache, PPFolioViewPager viewPager,
					 AudioPlayer audioPlayer, RelativeLayout placeholders, boolean doublePage,
					 StackHorScrollView horScroll, StackVertScrollView vertScroll,
					 TouchDetector touchDetector, GestureDetectorHolder gestureDetectorHolder) {
		// A rebound view first stops listening to its previous stack, so that stack's events no
		// longer rebuild this view.
		if (stackData != null) {
			stackData.removeListener(this);
		}
		this.stackData = stack;
		// A zoom of 0 or below becomes 1.
		this.zoomLevel = zoomLevel > 0 ? zoomLevel : 1f;
		this.bitmapCache = bitmapCache;
		this.viewPager = viewPager;
		this.audioPlayer = audioPlayer;
		this.placeholders = placeholders;
		this.doublePage = doublePage;
		this.horScroll = horScroll;
		this.vertScroll = vertScroll;
		if (vertScroll != null) {
			// The scroll view's touches are passed to the gesture detectors by onScrollTouch.
			vertScroll.setOnTouchListener(this::onScrollTouch);
		}
		this.touchDetector = touchDetector;
		this.gestureDetectorHolder = gestureDetectorHolder;
		if (stack != null) {
			stack.addListener(this);
			// the pager cancels a stack's download before binding it (StackPagerAdapter.instantiateItem):
			// a stack not loaded yet is loaded (again) here
			if (stack.getLoadStatus() != LoadStatus.LOADED) {
				stack.startDownload();
			}
		}
		loadPages();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * One view per asset of the current orientation; a stack with assets of one orientation only
	 * shows those in both.
	 */
	private void loadPages() {
		// Old pages and overlays are removed first, so rebinding or rebuilding never shows them
		// twice.
		releasePages();
		if (stackData == null || stackData.getAssets() == null) {
			return;
		}
		boolean landscape = isLandscape();
		// In landscape with no landscape asset, hasOrientation is false and every asset is shown;
		// if there is any landscape asset, only the landscape ones are shown.
		boolean hasOrientation = stackData.countAssets(landscape) > 0;
		for (StackAsset asset : stackData.getAssets()) {
			if (hasOrientation && asset.isLandscape() != landscape) {
				continue;
			}
			MediaItem content = asset.getRenditionByType(RenditionType.CONTENT);
			if (content == null || content.getSource() == null) {
				// Assets without a content rendition or source get no view.
				continue;
			}
			ItemSpec spec = new ItemSpec(content.getSource(), content.getSize());
			HotspotView view = new HotspotView(getContext(), spec, asset, zoomLevel, bitmapCache);
			if (touchDetector != null) {
				view.setOnTouchListener(touchDetector);
			}
			// Each page is sized to its scaled width and height.
			addView(view, new LayoutParams(view.getScaledWidth(), view.getScaledHeight()));
			pageViews.add(view);
		}
		// Overlays are added after the pages; stackData cannot be null here, because the early
		// return above covers that case.
		loadOverlays();
	}

	/**
	 * One view per overlay that has a view type, laid over the pages at the overlay's bounds
	 * scaled to the page zoom; the overlay's data shows and hides it.
	 */
	private void loadOverlays() {
		// Without a placeholders layout, no overlay is shown.
		if (placeholders == null || stackData.getOverlays() == null) {
			return;
		}
		boolean landscape = isLandscape();
		for (OverlayData overlay : stackData.getOverlays()) {
			BaseOverlay view = overlay.getOrCreateView(getContext(), audioPlayer, null, placeholders, landscape,
					zoomLevel, bitmapCache, vertScroll, viewPager);
			if (view != null) {
				// The bounds are scaled by the zoom, and the view is laid out with the inverse
				// factor, 1 / zoomLevel.
				XmlUtils.applyRectLayout(overlay.getScaledBounds(zoomLevel, 1f, landscape), view, 1f / zoomLevel, landscape, false);
				// An overlay view that already has a parent is left where it is, because adding it
				// again would throw.
				if (view.getParent() == null) {
					placeholders.addView(view);
				}
			}
		}
	}

	private void releasePages() {
		for (HotspotView view : pageViews) {
			view.release();
		}
		pageViews.clear();
		removeAllViews();
		if (placeholders != null) {
			// This clears every view in the shared layout, not only this stack's overlays.
			placeholders.removeAllViews();
		}
	}

	@Override
	public void onDownloadEvent(String event) {
		// A stack loaded later (from its own package) gets its pages once it is there.
		if (stackData != null && stackData.getLoadStatus() == LoadStatus.LOADED && pageViews.isEmpty()) {
			// The rebuild is posted to run later on this view's message queue rather than inside
			// the listener call; the empty check keeps a stack whose pages are already built from
			// being rebuilt.
			post(new Runnable() {
				@Override
				public void run() {
					loadPages();
				}
			});
		}
	}

	/**
	 * A tap at the point (in this view's coordinates) runs the click action of the overlay there;
	 * false when no overlay there has one.
	 */
	public boolean performOverlayClick(float x, float y) {
		if (stackData == null || stackData.getOverlays() == null) {
			return false;
		}
		boolean landscape = isLandscape();
		for (OverlayData overlay : stackData.getOverlays()) {
			ActionData click = overlay.getActions() != null ? overlay.getActions().get("click") : null;
			// Overlays are tried in list order and the first whose scaled bounds contain the point
			// wins; the point is truncated to whole pixels.
			if (click != null && overlay.getScaledBounds(zoomLevel, 1f, landscape).contains((int) x, (int) y)) {
				click.execute3(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * The stack's scroll view takes the touches its pages leave (a drag scrolls it): the page's
	 * gestures (a tap, a pinch, the release that settles the stack) are read from them, in this
	 * view's coordinates, and the scroll view goes on with them.
	 */
	private boolean onScrollTouch(View scrollView, MotionEvent ev) {
		if (gestureDetectorHolder != null) {
			View content = (View) getParent();
			// A copy of the event is moved, so the event the scroll view handles keeps its own
			// coordinates; the copy is recycled after use.
			MotionEvent local = MotionEvent.obtain(ev);
			// Adding the scroll offset and subtracting the content's and this view's positions
			// gives this view's coordinates: with scrollY 500 and both tops at 0, a touch at y 100
			// reads as 600.
			local.offsetLocation(scrollView.getScrollX() - content.getLeft() - getLeft(),
					scrollView.getScrollY() - content.getTop() - getTop());
			// The scale detector sees the event before the gesture detector does.
			gestureDetectorHolder.getScaleDetector().onTouchEvent(local);
			gestureDetectorHolder.getGestureDetector().onTouchEvent(local);
			local.recycle();
		}
		// Returning false lets the scroll view handle the touch as well.
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (stackData != null) {
			// Unregistering here stops the stack from calling into a detached view.
			stackData.removeListener(this);
		}
	}

	public ContentStack getStackData() {
		return stackData;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setDoublePage(boolean doublePage) {
		this.doublePage = doublePage;
	}

	public boolean isDoublePage() {
		return doublePage;
	}

	public ZoomMode getmRenderingMode() {
		return mRenderingMode;
	}

	/**
	 * Passes the mode to the stack and its overlays and lays the overlays out again; a stack
	 * shown before it was loaded starts its download. Mode None frees the page bitmaps.
	 */
	public void setRenderingMode(ZoomMode mode, boolean doublePage) {
		// The mode and the double-page flag are stored even without a stack, so getmRenderingMode
		// and isDoublePage return them.
		this.mRenderingMode = mode;
		this.doublePage = doublePage;
		if (stackData == null) {
			return;
		}
		// Only a stack still waiting to load starts a download here; one that is loading or loaded
		// is left alone.
		if (mode != ZoomMode.None && stackData.getLoadStatus() == LoadStatus.NEEDSLOADING) {
			stackData.startDownload();
		}
		stackData.setZoomMode(mode, doublePage);
		// the overlays take up their visibility in the mode first: an overlay (a slideshow's
		// timer) starts when it is active and visible
		stackData.layoutOverlays(zoomLevel, null);
		List<OverlayData> overlays = stackData.getOverlays();
		if (overlays != null) {
			boolean landscape = isLandscape();
			for (OverlayData overlay : overlays) {
				overlay.setContentState(mode, landscape);
			}
		}
		// Page bitmaps are unloaded only after the overlays have been told the new mode.
		if (mode == ZoomMode.None) {
			for (HotspotView view : pageViews) {
				view.unload();
			}
		}
	}

	/**
	 * Applies a zoom mode given by its index in ZoomMode (None, ContentInvisible, ContentVisible,
	 * ContentActive); other values are ignored.
	 */
	public void applyZoom(int mode) {
		ZoomMode[] modes = ZoomMode.values();
		// An index of 2 selects ContentVisible, while -1 or 4 change nothing; the current
		// double-page flag is kept.
		if (mode >= 0 && mode < modes.length) {
			setRenderingMode(modes[mode], doublePage);
		}
	}

	/**
	 * After the scroll settled: the overlays check their visibility again.
	 */
	public void syncScrollState() {
		if (stackData != null) {
			stackData.layoutOverlays(zoomLevel, null);
		}
	}

	/**
	 * The scroll position changed; the pages redraw their visible part.
	 */
	public void onScrollChanged() {
		// Only asks for a redraw of this view; no layout is done.
		invalidate();
	}

	/**
	 * The largest scroll position of the vertical (or horizontal) scroller around this view.
	 */
	public int getScrollLimit(boolean horizontal) {
		if (horizontal) {
			int viewport = horScroll != null ? horScroll.getWidth() : 0;
			return Math.max(0, getWidth() - viewport);
		}
		int viewport = vertScroll != null ? vertScroll.getHeight() : 0;
		// Content 3000 high in a 1000-high scroller gives 2000; with no scroller, the viewport
		// counts as 0 and the whole height is the limit.
		return Math.max(0, getHeight() - viewport);
	}

	/**
	 * The index of the page at the given vertical scroll position.
	 */
	public int getPageIndexForScroll(int scrollY) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// With pages 1000 high, scrollY 1500 falls in the second page, index 1; a position
			// past the last page gives the last index, and no pages give 0.
			if (scrollY < child.getBottom()) {
				return i;
			}
		}
		return Math.max(0, count - 1);
	}

	/**
	 * The vertical scroll position that shows the given page (clamped to the pages there are),
	 * moved by yOffset page heights.
	 */
	public int getScrollTargetForPage(int page, float yOffset) {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		// The page index is clamped to the pages there are: -1 becomes 0, and an index past the
		// end becomes the last page.
		View child = getChildAt(Math.min(Math.max(0, page), count - 1));
		int target = child.getTop() + (int) (yOffset * child.getHeight());
		// With pages 1000 high, page 2 and yOffset 0.5 aim at 2500, and the result is then kept
		// between 0 and the scroll limit.
		return Math.min(Math.max(0, target), getScrollLimit(false));
	}

	/**
	 * The part of this view that is on screen, in its own coordinates.
	 */
	public Rect getVisibleBounds() {
		Rect rect = new Rect();
		if (!getLocalVisibleRect(rect)) {
			// A view with no part on screen reports its whole area instead.
			rect.set(0, 0, getWidth(), getHeight());
		}
		return rect;
	}

	public RelativeLayout getPlaceholders() {
		return placeholders;
	}

	public PPFolioViewPager getViewPager() {
		return viewPager;
	}

	public AudioPlayer getAudioPlayer() {
		return audioPlayer;
	}
}
