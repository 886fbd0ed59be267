/*
 * Shows a page item's raster in an image view that can zoom. The constructor sizes the view from
 * the item's weight and spacing times maxWidth, then loads the spec's raster in the background and
 * uses it as the view background. render and refresh both go through renderPage. renderPage uses
 * zoomLevel and renderPortion to decide whether to cancel the pending RenderTask and start a new
 * one on the bound loader. The task's bitmap arrives on the UI thread through setImageBitmap, and
 * unload cancels work, clears renderPortion and recycles the image.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.layout.ItemSpec;
import app.layout.PageItemBase;
import app.reader4.ReaderApplication;
import app.viewer.OverlayConfig;
import com.ralsavia.folioreader.FolioTypes.ContentType;
import com.ralsavia.folioreader.PageBitmapLoader;
import com.ralsavia.reader.util.CompletionAction;
import com.ralsavia.reader.util.ViewUtils;
import common.Size;
import common.ViewRegistry;
import app.executor.MainExecutor;
import overlay.OverlayAsset;

public class HotspotView extends AppCompatImageView implements ZoomableContent {

	protected Bitmap image;
	protected PageBitmapLoader imageRetriever;
	protected ItemSpec sizeSource;
	private float zoomLevel = 1f;
	private Rect renderPortion;
	private RenderTask renderTask;
	private String assetSource;
	private int baseWidth, baseHeight;
	private boolean sourceChanged, tiled;
	private ContentType type;
	private OverlayConfig assetCache;
	/**
	 * Package-private so LoaderBinder can set it; startRender submits each RenderTask to it.
	 */
	MainExecutor loader;
	private Size scaledSize;


	public HotspotView(Context context, ItemSpec itemSpec, PageItemBase pageItem, float maxWidth, OverlayConfig overlayConfig) {
		super(context);
		
		// tiled is true only for OverlayAsset items and is handed to every RenderTask.
		tiled = pageItem instanceof OverlayAsset;
		// sizeSource must be set before setup, because setup ends with loadBitmap, which reads it.
		sizeSource = itemSpec;
		setup(maxWidth, overlayConfig, pageItem);
		setScaleType(ScaleType.MATRIX);
		registerView();
	}
	
	protected Bitmap renderedBitmap;
	
	private boolean hasRenderPortion() {
		return renderPortion != null;
	}
	
	private void setup(float maxWidth, OverlayConfig assetCache, PageItemBase pageItem) {
		
		imageRetriever = new PageBitmapLoader(assetCache);
		
		this.assetCache = assetCache;
		
		// With a null pageItem, baseWidth and baseHeight stay 0, and type, assetSource and
		// scaledSize stay null.
		if(pageItem != null) {

			type = pageItem.getKind();
			
			String oldSource = assetSource;
			assetSource = pageItem.getLabel();
			
			sourceChanged = assetSource.equals(oldSource);
			
			// The weight is scaled by maxWidth and the size is clamped to at least 1 px.
			// Weight 2 with maxWidth 300 gives 600.
			baseWidth = (int)Math.max(1f, pageItem.getWeight() * maxWidth);
			// Height uses spacing the same way; spacing 0 would give 0 and is clamped to 1.
			baseHeight = (int)Math.max(1f, pageItem.getSpacing() * maxWidth);
			scaledSize = new Size(baseWidth, baseHeight);
		}
		
		setMinimumWidth(baseWidth);
		setMinimumHeight(baseHeight);
		
		setAdjustViewBounds(false);
		
		loadBitmap();
	}
	
	private void registerView() {
		if (!isInEditMode()) {
			ViewRegistry.register(this);
		}
	}
	
	/**
	 * Applies only when zoomed in: at zoom 1 a new rect never forces a render, while at zoom 2 any
	 * rect that differs from renderPortion does.
	 */
	private boolean needsRerender(Rect newDrawableRect) {
		return (zoomLevel > 1.0f && (renderPortion == null || !renderPortion.equals(newDrawableRect)));
	}
	
	private void loadBitmap() {
		
		if (sizeSource != null) {

			// The raster at the spec's size is fetched off the UI thread; onPostExecute runs on
			// the UI thread and shows it as the background through showBitmap.
			AsyncTask<Void, Void, Bitmap> loader = new AsyncTask<Void,Void,Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {

					int height = (int)sizeSource.getHeight();
					int width = (int)sizeSource.getWidth();
					return imageRetriever.getPage(sizeSource.getName(), ContentType.RASTER, height, width, false, true);
				}

				@Override
				protected void onPostExecute(Bitmap result) {

					renderedBitmap = result;
					showBitmap();
				}
			};
			loader.execute();
		}
	}
	
	private void showBitmap() {
		Resources res = getContext().getResources();
		Drawable bitmapDrawable = new BitmapDrawable(res, renderedBitmap);
		ViewUtils.setBackground(HotspotView.this, bitmapDrawable);
	}
	
	private void renderPage(Rect newDrawableRect, float newZoomLevel, CompletionAction handler) {
		
 		// Cancelling first makes the old RenderTask drop its result, since the task checks its
 		// cancelled flag before posting to the UI thread.
 		if(!hasRenderPortion() || isZoomChanged(newZoomLevel) || needsRerender(newDrawableRect)) {
 			
 			cancelRender();
			zoomLevel = newZoomLevel;
			renderPortion = newDrawableRect;
			startRender(newDrawableRect, handler);
		}
	}
	
	private boolean isZoomChanged(float zoomLevel2) {
		return zoomLevel2 != zoomLevel;
	}

	@Override
	public void render(Rect newDrawableRect, float newZoomLevel) {
		renderPage(newDrawableRect, newZoomLevel, null);
	}
	
	/**
	 * Deletes view's and window-related props and bitmap.
	 */
	@Override
	public void unload() {
		
		// Clearing renderPortion makes the next renderPage call start a render whatever the zoom.
		cancelRender();
		renderPortion = null;
		
		showBitmap();
		setImageDrawable(null);
		if(image != null) {
			if (!image.isRecycled()) {
				image.recycle();
			}
			image = null;
		}
	}

	@Override
	public void release() {
		unload();
	}

	public String getAssetSource() {
		return assetSource;
	}

	public Bitmap getImage() {
		return image;
	}

	/**
	 * @return the imageRetriever
	 */
	public PageBitmapLoader getImageRetriever() {
		return imageRetriever;
	}

	/**
	 * @return the renderPortion
	 */
	protected Rect getRenderPortion() {
		return renderPortion;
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
	
	public float getZoomLevel() {
		return zoomLevel;
	}
	
	/**
	 * RenderTask copies these at construction; for example, scaled height 600 at zoom 1.5 gives
	 * 900.
	 */
	public int getZoomedHeight() {
		return (int)(getScaledSize().getHeight() * zoomLevel);
	}
	
	public int getZoomedWidth() {
		return (int)(getScaledSize().getWidth() * zoomLevel);
	}

	public ContentType getType() {
		return type;
	}

	public boolean isTiled() {
		return tiled;
	}

	protected void startRender(Rect portion, @Nullable final CompletionAction action) {
		renderTask = new RenderTask(this, portion, new RenderTask.RenderCallback() {
			
			@Override
			public void onRendered(Bitmap result) {

				// Results go through setImageBitmap so subclass overrides apply. A null or
				// recycled result leaves the image unchanged and only tints the background when
				// crash reporting is enabled. The action runs in both cases.
				if (result != null && !result.isRecycled()) {
					setSourceChanged(false);
					setImageBitmap(result);
				} else {
					if (ReaderApplication.getApp().isCrashReportingEnabled()) {
						setBackgroundColor(Color.argb(180, 180, 180, 180));
					}
				}

				if (action != null) {
					action.execute();
				}
			}
		});
		
		loader.execute(renderTask);
	}
	
	/**
	 * Recycles both bitmaps but leaves the fields pointing at them.
	 */
	public void recycleBitmaps() {
		
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		if(renderedBitmap != null && !renderedBitmap.isRecycled()) {
			renderedBitmap.recycle();
		}
	}
	
	protected void cancelRender() {
		if(renderTask != null) {
			renderTask.cancel();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removes this item's bitmap from the shared OverlayConfig cache under its assetSource
		// key, and cancels any render so no result reaches a detached view.
		setBackgroundResource(0);
		
		assetCache.removeBitmap(assetSource);

		cancelRender();
		super.onDetachedFromWindow();
	}

	/**
	 * Refresh images if necessary
	 */
	public void refresh(Rect newDrawableRect, float newZoomLevel, CompletionAction action) {
		
		// Renders only when no image is set, sourceChanged is true or the zoom differs; renderPage
		// then applies its own checks.
		if(image == null 
				|| sourceChanged
				|| zoomLevel != newZoomLevel) {
			
			renderPage(newDrawableRect, newZoomLevel, action);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		// Kept so refresh can tell that an image exists and unload can recycle it.
		image = bm;
	}
	
	public void setSourceChanged(boolean changed) {
		sourceChanged = changed;
	}
}
