package thumbs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.reader3.IssueData;

import app.reader4.ReaderApplication;


import com.ralsavia.android.weinmagazinde.R;

/**
 * Adapter that shows the pages of an {@link IssueData} as a strip of images.
 * Each row holds a frame with one image view; pages without an image
 * show a black placeholder.
 */
public class PageStripAdapter extends BaseAdapter {

    /**
     * Page count, page items and image URIs all come from this issue.
     */
    private final IssueData issue;
    private final Activity activity;
    private final int stripHeight;
    /**
     * Holder and row views are kept in fields and overwritten on every getView call, so they only
     * refer to the last row built.
     */
    private StripHolder currentHolder;
    private LinearLayout rowLayout, pageFrame;
    /**
     * Thumbnail size in dp, converted to pixels where used.
     */
    private final int thumbWidth = 190, thumbHeight = 250;
    /**
     * Created lazily and shared by every page without an image.
     */
    Bitmap placeholder = null;

    public PageStripAdapter(Activity act, IssueData data, int stripHeight) {
        activity = act;
        issue = data;
        this.stripHeight = stripHeight;
    }

    /** Convert device independent pixels to pixels. */
    private int toPixels(int dp) {
        return ReaderApplication.dpToPx(dp);
    }

    /** Create a black image to use when a page has no image. */
    private void ensurePlaceholder() {
        // Built once; later calls reuse the same bitmap.
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(toPixels(thumbWidth),
                    toPixels(thumbHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(placeholder);
            canvas.drawColor(Color.BLACK);
        }
    }

    /** Total pages in the issue. */
    public int getCount() {
        return issue.getPageCount();
    }

    /** The issue page data item. */
    public Object getItem(int position) {
        return issue.getPageItem(position);
    }

    /** Hash of the page item. */
    public long getItemId(int position) {
        // The id is the page item's hash, so two equal page items share an id.
        return issue.getPageItem(position).hashCode();
    }

    /**
     * Get a View that displays the page at <code>pos</code>. The holder stored
     * in the view's tag gives access to the row and its image frame. The image
     * is set to the page image or to the placeholder.
     *
     * @param pos         The position of the page.
     * @param convertView The old view to reuse, if any.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A new row is built only when there is no view to recycle; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            currentHolder = new StripHolder();

            LayoutInflater inflater = activity.getLayoutInflater();
            rowLayout = (LinearLayout)inflater.inflate(R.layout.thumbRow,
                    parent, false);
            rowLayout.setPadding(0, 0, 0, 0);

            pageFrame = (LinearLayout) rowLayout.findViewById(R.id.thumbFrame);
            int pixels = toPixels(thumbWidth);
            // The frame is 20 pixels wider than the image, leaving room for the image to lean left
            // or right inside it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixels + 20,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pageFrame.setLayoutParams(params);
            pageFrame.setBackgroundColor(Color.TRANSPARENT);
            // store the row and frame
            currentHolder.row = rowLayout;
            currentHolder.thumbFrame = pageFrame;

            // add an image placeholder into the frame
            ImageView placeholder = new ImageView(activity);
            params = new LinearLayout.LayoutParams(pixels,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            placeholder.setLayoutParams(params);
            placeholder.setScaleType(ImageView.ScaleType.FIT_START);
            // The image must be the frame's first child, because reused rows fetch it with
            // getChildAt(0).
            pageFrame.addView(placeholder);

            // store the prepared holder in the tag
            rowLayout.setTag(currentHolder);
        } else {
            currentHolder = (StripHolder)convertView.getTag();
        }

        // even pages lean left, odd pages right
        ImageView image = (ImageView) currentHolder.thumbFrame.getChildAt(0);
        // Gravity is set on every call since a recycled row may have held a page of the other
        // parity.
        boolean even = pos % 2 == 0;
        if (even) currentHolder.thumbFrame.setGravity(Gravity.LEFT);
        else currentHolder.thumbFrame.setGravity(Gravity.RIGHT);

        final Uri imageFile = issue.getPageUri(pos);
        if (imageFile != null) {
            image.setImageURI(imageFile);
        } else {
            // Pages without an image URI show the shared black bitmap instead of a stale image.
            ensurePlaceholder();
            image.setImageBitmap(placeholder);
        }

        // shift the row by a third of the strip height
        int overScroll = -(stripHeight / 3);
        currentHolder.row.scrollTo(0, overScroll);
        return currentHolder.row;
    }

    /**
     * Views of one row: the row layout and the frame holding the page image.
     */
    private static class StripHolder {
        LinearLayout row;
        LinearLayout thumbFrame;
    }
}
