package app.config;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class FileGalleryAdapter extends BaseAdapter {

	private FileViewHolder holder;

	private class FileViewHolder {
		ImageView imageView;
	}

	private final Context context;
	private ImageView imageView;

	/** All shown images */
	private final List<File> files;

	/**
	 * Constructor
	 * @param ctx the context
	 * @param files the files list
	 */
	public FileGalleryAdapter(Context ctx, List<File> files) {
		this.files = files;
		this.context = ctx;
	}

	/**
	 * Returns the amount of images we have defined.
	 */
	@Override
	public int getCount() {
		return this.files.size();
	}

	@Override
	public Object getItem(int position) {
		return this.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh view is configured; a recycled one is reused through its holder.
		if(convertView == null){
			holder = new FileViewHolder();

			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setBackgroundColor(0x000000);
			holder.imageView=imageView;
			imageView.setTag(holder);

		} else {
			// The recycled convertView is reused through its holder.
			holder = (FileViewHolder)convertView.getTag();
			imageView = holder.imageView;
		}

		// Decodes the full file on the UI thread for every call, with no sampling.
		imageView.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));
		return imageView;
	}

}
