/*
 * Adapts a list of GalleryLoader items to a Gallery, handing each image's download and display to
 * ImageLoader together with one ProgressBar shared by all positions.
 */
package app.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.ImageLoader;

import java.util.ArrayList;

public class ProgressGalleryAdapter extends BaseAdapter {

	private ProgressViewHolder holder;

	final ProgressBar progressBar;

	private final Context context;

	/**
	 * All shown images
	 */
	final ArrayList<GalleryLoader.GalleryItem> items;

	/**
	 * Loader that displays the gallery images.
	 */
	final ImageLoader imageLoader;


	public ProgressGalleryAdapter(Context ctx, ProgressBar progressBar, ArrayList<GalleryLoader.GalleryItem> items) {
		context = ctx;
		this.progressBar = progressBar;
		this.items = items;

		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GalleryItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = null;

		// A recycled view brings its ImageView through the holder tag; a new one gets a holder
		// attached.
		if (convertView == null) {
			holder = new ProgressViewHolder();

			imageView = new ImageView(context);
			holder.imageView = imageView;
			imageView.setTag(holder);
		} else {
			holder = (ProgressViewHolder) convertView.getTag();
			imageView = holder.imageView;
		}

		// Layout, scale type and background are set on every call after the image is handed to the
		// loader, so recycled views get the same settings.
		imageLoader.displayImage(items.get(position), imageView, progressBar);

		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setBackgroundColor(0x000000);

		return imageView;
	}

	private static class ProgressViewHolder {
		ImageView imageView;
	}

}
