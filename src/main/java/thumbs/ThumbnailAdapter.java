package thumbs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.LruCache;

import java.io.IOException;

import app.reader3.IssueData;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;


import com.ralsavia.android.weinmagazinde.R;

/**
 * Adapter that shows the page thumbnails of an {@link IssueData}.
 * Thumbnails are loaded in the background in {@link #getView}.
 * Position 0 is a blank item, so page positions are shifted by one.
 */
public class ThumbnailAdapter extends BaseAdapter {

    private final IssueData issue;
    private final Activity activity;
    /**
     * Small thumbnail width and thumbnail height in dp.
     */
    private final int smallThumbWidth = 72, thumbHeightDp = 96;
    /** Bitmap cache sized in kilobytes. */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20480) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // For example a 400 by 600 ARGB_8888 bitmap has 1600 row bytes and counts as 937
            // kilobytes.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };
    /** The adapter display view width and the gap between items. */
    private final int thumbWidth, pageGap;

    public ThumbnailAdapter(Activity act, IssueData data) {
        activity = act;
        issue = data;
        int screenWidth = ((ReaderHost)act.getApplication()).getScreenWidth();
        // The gap is a 45th of the screen width; on a 1080 pixel screen it is 24.
        pageGap = (int) (screenWidth / 45f);
        // four thumbnails per screen width
        thumbWidth = screenWidth / 4 - pageGap;
    }

    /** Size the view to the thumb width keeping the bitmap's aspect ratio, then show it. */
    private void fitBitmap(ImageView imageView, Bitmap bitmap) {
        // Height over width, so a 600 by 800 page at 246 wide becomes 328 high.
        float ratio = (float)bitmap.getHeight() / bitmap.getWidth();
        int newHeight = (int) (ratio * thumbWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, newHeight);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    /** Total pages in the issue plus the leading blank item. */
    public int getCount() {
        // One more than the page count because position 0 is the blank item.
        return issue.getPageCount() + 1;
    }

    /** The page data, a new blank object when the position is zero. */
    public Object getItem(int position) {
        // The blank item is a new object each time, so its id from getItemId differs on every
        // call.
        if (position == 0) return new Object();
        else return issue.getPageItem(position - 1);
    }

    /** Hash of the item. */
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    /**
     * Get a View that displays the item at <code>pos</code>. A LoadThumbTask will
     * load the page image into the ImageView.
     * @param pos The position of the item.
     * @param convertView The old view to reuse, if any.
     * @return A View corresponding to the data at the specified position.
     */
    public View getView(int pos, View convertView, ViewGroup parent) {
        ThumbHolder currentHolder = null;
        LinearLayout rowLayout;

        if (convertView == null) {
            currentHolder = new ThumbHolder();

            LayoutInflater inflater = activity.getLayoutInflater();
            rowLayout = (LinearLayout)inflater.inflate(R.layout.thumbRow, parent, false);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(thumbWidth + pageGap,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // store the row
            currentHolder.row = rowLayout;

            // add an image placeholder into the frame, as its first child (the row's empty
            // #thumbFrame, which PageStripAdapter fills, comes after it)
            ImageView image = new ImageView(activity);
            int pixels = ReaderApplication.dpToPx(thumbHeightDp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, pixels);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rowLayout.addView(image, 0);

            // store the prepared holder in the tag
            rowLayout.setTag(currentHolder);
        } else {
            currentHolder = (ThumbHolder) convertView.getTag();
            // get the holder for re-use on convertView
            rowLayout = currentHolder.row;
        }

        // even items lean right, odd items left
        ImageView image = (ImageView) rowLayout.getChildAt(0);
        // Clears the previous page's image so a recycled cell does not show it while loading.
        image.setImageBitmap(null);
        boolean even = pos % 2 == 0;
        if (even) rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        else rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Position 0 has no page; other positions map to page pos - 1.
        Uri imageFile = pos == 0 ? null : issue.getPageUri(pos - 1);
        // cancel task if it's not finished
        LoadThumbTask current = (LoadThumbTask) image.getTag();
        // A still running task for the recycled view is cancelled so it cannot overwrite this
        // position's image, or the blank one.
        if (current != null && current.getStatus() != AsyncTask.Status.FINISHED)
            current.cancel(true);
        if (imageFile != null) {
            LoadThumbTask task = new LoadThumbTask(imageFile, image);
            // The task is kept in the image's tag so the next reuse of this view can find and
            // cancel it.
            image.setTag(task);
            task.execute();
        } else {
            // Without an image the view is cleared; its visibility is left as it was.
            image.setImageDrawable(null);
        }
        return rowLayout;
    }

    /**
     * Loads one page image off the main thread and fades it into its view.
     */
    private class LoadThumbTask extends AsyncTask<Void, Void, Void> {

        private final Uri uri;
        private final ImageView target;
        private Bitmap bitmap;

        public LoadThumbTask(Uri uri, ImageView target) {
            this.uri = uri;
            this.target = target;
            bitmap = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it started skips the load entirely.
            if (!isCancelled()) {
                try {
                    bitmap = MediaStore.Images.Media
                            .getBitmap(activity.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            // Cancelled tasks must not touch the view, since it may now belong to another
            // position.
            if (!isCancelled() && bitmap != null) {
                fitBitmap(target, bitmap);
                // animate the thumbnail in, showing the view when done
                Animation fadeIn = AnimationUtils.loadAnimation(target.getContext(),
                        R.anim.thumbIn);
                fadeIn.setDuration(150);
                fadeIn.setStartOffset(0);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }
                    /** Turn on the view. */
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view was made invisible in onPreExecute and becomes visible only
                        // after the fade-in ends.
                        target.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                target.startAnimation(fadeIn);
            }
        }

        @Override
        protected void onPreExecute() {
            target.setImageBitmap(null);
            // toggle off during loading
            target.setVisibility(View.INVISIBLE);
        }
    }

    /** Views of one grid cell. */
    static private class ThumbHolder {
        LinearLayout row;
    }
}
