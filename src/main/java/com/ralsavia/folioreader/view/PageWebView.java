package com.ralsavia.folioreader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.batch.XmlUtils;
import app.layout.MediaItem;
import app.text.StringUtils;
import com.ralsavia.folioreader.FolioTypes.RenditionType;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.StackAsset;
import com.ralsavia.reader.util.CompletionAction;
import com.ralsavia.reader.view.PPWebView;
import common.Size;
import reader2.ReaderWebViewClient;
import reader2.WebViewGestureListener;

/**
 * <b>Handles slide render through WebView.</b>
 * Fling and scroll gestures are consumed by the {@link GestureHandler}.
 * {@link PageWebViewClient} adds the touch interception script once a page is loaded.
 */
public class PageWebView extends PPWebView implements ZoomableContent {

	private JsTouchBridge jsBridge;
	private View.OnTouchListener touchListener;
	private boolean loaded;
	float zoomLevel = 1f;
	private float scale;
	private Size scaledSize;
	private String pageUrl;
	private GestureDetector gestureDetector;

	@SuppressLint("AddJavascriptInterface")
	public PageWebView(Context context, StackAsset asset, float maxWidth) {
		super(context);

		WebSettings settings = getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);

		// maxWidth is used as a scale factor for the rendition size.
		scale = maxWidth;
		setAsset(asset);

		jsBridge = new JsTouchBridge(this);
		addJavascriptInterface(jsBridge, jsBridge.getBridgeName());

		gestureHandler = new GestureHandler(this);
		gestureDetector = new GestureDetector(getContext(), gestureHandler);
		setWebViewClient(new PageWebViewClient((PPFolioReaderActivity)getContext()));
	}

	private GestureHandler gestureHandler;

	private void loadZoomedPage(float newZoomLevel) {

		zoomLevel = newZoomLevel;
		loadUrl("file://" + pageUrl);
	}

	private void setAsset(StackAsset asset) {

		MediaItem item = XmlUtils.findFirstOfType(asset.getRenditions(), RenditionType.CONTENT);

		Size sizeSource = item.getSize();

		// The source size is truncated before scaling; for example 1024.7 × 0.5 gives 512.
		int width = (int) ((int)sizeSource.getWidth() * scale);
		int height = (int) ((int)sizeSource.getHeight() * scale);
		scaledSize = new Size(width, height);
		pageUrl = item.getSource();

		String title = asset.getTitle();

		if(!StringUtils.isEmpty(title)) {

			StringBuilder out = new StringBuilder(pageUrl);
			out.append("#");
			out.append(title);

			pageUrl = out.toString();

			//Reset retrieved hash to avoid re-triggering
			asset.setTitle(null);
		}
	}

	/**
	 * {@inheritDoc}
	 * The page is loaded only once until it is unloaded.
	 */
	@Override
	public void render(Rect drawableRect, float zoomLevel) {

		renderIfNeeded(drawableRect, zoomLevel, null);
	}

	/**
	 * Deletes view's and window-related props.
	 */
	@Override
	public void unload() {
		// Loading a blank page frees the content; the next render loads the page again.
		loadUrl("about:blank");
		loaded = false;
	}

	public void renderIfNeeded(Rect drawableRect, float zoomLevel, CompletionAction mHandler) {

		if (!loaded) {
			loadZoomedPage(zoomLevel);
			loaded = true;
		}
	}

	@Override
	public int getScaledHeight() {
		return (int) getScaledSize().getHeight();
	}

	@Override
	public Size getScaledSize() {
		return scaledSize;
	}

	@Override
	public int getScaledWidth() {
		return (int) getScaledSize().getWidth();
	}

	public int getZoomedHeight() {
		return (int)(getScaledSize().getHeight() * zoomLevel);
	}

	public int getZoomedWidth() {
		return (int)(getScaledSize().getWidth() * zoomLevel);
	}

	@Override
	public void release() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//Send events to gesture detector to additionally manage further input
		boolean result = gestureDetector.onTouchEvent(event);

		// The listener always gets ACTION_DOWN, and later events only when the gesture detector
		// did not consume them.
		if (touchListener != null
				&& (event.getAction() == MotionEvent.ACTION_DOWN || !result)) {
			touchListener.onTouch(this, event);
		}

		// The WebView still gets every event, but the returned value is the detector's result.
		super.onTouchEvent(event);
		return result;
	}

	public class GestureHandler extends WebViewGestureListener {

		/**
		 * Basic constructor of the zoom handler.
		 *
		 * @param wv
		 *            the WebView which is controlled by this handler.
		 */
		public GestureHandler(WebView wv) {
			super(wv);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			//Suppress fling
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX,
				float distY) {
			//Suppress scrollby
			return true;
		}
	}

	/**
	 * Stores the listener that receives touch events.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener webs) {
		touchListener = webs;
	}
	private class PageWebViewClient extends ReaderWebViewClient {

		PageWebViewClient(PPFolioReaderActivity context) {
			super(context, context, context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			//Add touch interception script to view
			loadUrl(jsBridge.getTouchScript());
		}
	}
}
