/*
 * Adapts a list of image URLs to a Gallery. A cache download starts for each URL at construction,
 * and each image is shown once BitmapCache holds it. When a late download arrives, the adapter
 * asks the gallery to redraw.
 */
package app.config;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.cache.BitmapCache;
import app.cache.ImageCallback;
import app.log.DebugAssertions;

import com.ralsavia.reader.activity.PPImageGalleryActivity;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
	private final PPImageGalleryActivity activity;
	private final ArrayList<String> urls;

	/**
	 * Constructor
	 */
	public GalleryImageAdapter(PPImageGalleryActivity activity, ArrayList<String> urls) {
		this.activity = activity;

		DebugAssertions.assertNotNull(urls);
		this.urls = urls;
		// Requests every file up front with no callback, only to fill the cache before views are
		// asked for.
		for (String url : urls) {
			new BitmapCache().requestFile(url, null);
		}
	}

	/**
	 * Returns the amount of images we have defined.
	 */
	public int getCount() {
		return urls.size();
	}

	/**
	 * Returns the URL of a image based on the position.
	 */
	public Object getItem(int position) {
		return urls.get(position);
	}

	/**
	 * Returns the ID of an image based on the position.
	 */
	public long getItemId(int position) {
		return position;
	}

    /*
     * Returns an ImageView based on the position.
     */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and sized to the visible window frame;
		// convertView is not reused.
		ImageView i = new ImageView(activity);

		final GalleryImageAdapter adapter = this;
		// Request the url and display it
		Rect displayRect = new Rect();
		i.getWindowVisibleDisplayFrame(displayRect);

		Log.v("ReaderApp", "PPImageGalleryAdapter.getView - position: " + position + ", window is " + displayRect.width() + "x" + displayRect.height());

		int w = displayRect.width();
		int h = displayRect.height();

		Gallery.LayoutParams params = new Gallery.LayoutParams(w, h);
		i.setLayoutParams(params);
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		String url = this.urls.get(position);

		BitmapCache bitmapCache;

		try {
			bitmapCache = new BitmapCache();
			// The bitmap is shown directly when the cache already holds it; an exception here is
			// logged and handled like a miss.
			Bitmap bitmap = bitmapCache.getBitmap(url, false, false);
			if (bitmap != null) {
				i.setImageBitmap(bitmap);
				return i;
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "PPImageGalleryAdapter.getView - " + url + ", error: " + e, e);
		}

		bitmapCache = new BitmapCache();
		// On a miss the view is returned empty. When the download delivers a non-null bitmap,
		// notifyDataSetChanged makes the gallery call getView again, which can then read the
		// bitmap from the cache.
		bitmapCache.requestFile(url, new ImageCallback() {
			@Override
			public void onBitmapLoaded(String url, Bitmap bitmap) {
				if (bitmap != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		return i;
	}
}
