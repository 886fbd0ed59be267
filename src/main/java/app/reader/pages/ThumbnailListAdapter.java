/*
 * Builds list rows of thumbnails, one row per content stack, with each asset whose orientation
 * matches the adapter's shown as an ImageView. getView reuses rows through a ViewHolder and clears
 * them before each reuse. The thumbnail area is sized from the first region's rectangle, and each
 * image is sized from its thumbnail rendition. Bitmaps come from a shared cache or are decoded on
 * a serial background executor and faded in. layoutThumbnails also returns a scroll offset derived
 * from the stack's page index and the ratio of thumbnail to content height, which getView applies
 * to the row.
 */
package app.reader.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.reader4.ReaderApplication;
import app.viewer.BitmapCache;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.StackAsset;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.util.FileUtils;

import folio.ContentItem;
import common.Size;
import com.ralsavia.android.weinmagazinde.R;
import app.layout.MediaItem;
import app.batch.XmlUtils;

import java.util.List;

public class ThumbnailListAdapter extends BaseAdapter {

    /**
     * Caches a row's root layout and its inner thumbnail container so that recycled rows avoid
     * repeated lookups.
     */
    private static class ViewHolder {
        LinearLayout rootLayout;
        LinearLayout thumbnailsLayout;
    }

    private final List<ContentStack> contents;
    private final PPFolioReaderActivity activity;
    /**
     * Only refreshed when a new row is inflated; getView falls back to it when a row has no
     * thumbnail container.
     */
    private LinearLayout currentRow;
    private final BitmapCache thumbnailCache;
    private final boolean isPortrait;
    private final int scrollOffset;

    public ThumbnailListAdapter(PPFolioReaderActivity activity, int scrollOffset,
            List<ContentStack> contents, int orientation) {
        this.thumbnailCache = new BitmapCache(2048);
        this.contents = contents;
        this.activity = activity;
        // Any orientation value other than 1 is treated as portrait.
        this.isPortrait = orientation != 1;
        this.scrollOffset = scrollOffset;
    }

    private float computeScaleRatio(StackAsset firstThumb) {
        float ratioThumbnailScale = 0f;
        MediaItem tmbRendition = XmlUtils.findFirstOfType(firstThumb
                .getRenditions(), FolioTypes.RenditionType.THUMBNAIL);

        MediaItem contRendition = XmlUtils.findFirstOfType(firstThumb
                .getRenditions(), FolioTypes.RenditionType.CONTENT);

        // Returns 0 when either rendition or its size is missing, which makes the derived scroll
        // offset 0. Example: thumbnail height 200 and content height 1000 give 0.2.
        if (tmbRendition == null || contRendition == null || tmbRendition.getSize() == null
                || contRendition.getSize() == null)
            return ratioThumbnailScale;
        double contentHeight, thumbnailHeight;
        contentHeight = contRendition.getSize().getHeight();
        thumbnailHeight = tmbRendition.getSize().getHeight();
        final float thumbnailSize = (float) thumbnailHeight / (float) contentHeight;

        return thumbnailSize;
    }

    private int getThumbnailSize() {
        boolean isPhone = FileUtils.getDisplayType(activity)
                .equals(ReaderApplication.DisplayType.DISPLAY_PHONE);
        final int size;
        // Sizes are in dp: 150 or 100 on phones and 256 or 192 otherwise, for portrait and
        // landscape respectively.
        if (isPortrait)
            size = isPhone ? 150 : 256;
        else
            size = isPhone ? 100 : 192;
        return size;
    }

    private int scaleHeight(int currentWidth, Rect originalRect) {
        // Keeps the rectangle's aspect ratio; a width of 150 for a 600 x 800 rectangle gives ratio
        // 0.25 and height 200.
        float ratio = (float) currentWidth / originalRect.width();
        return (int) (originalRect.height() * ratio);
    }

    private LinearLayout.LayoutParams createLayoutParams(ContentStack contentStack) {
        int width = 0;
        int height = 0;
        List<ContentItem> regions = contentStack.getRegions();
        // A stack with no regions gets a 0 x 0 container.
        if (regions != null && !regions.isEmpty()) {
            Rect layout = regions.get(0).getPortraitRect();
            if (!isPortrait)
                layout = regions.get(0).getLandscapeRect();
            final int size = getThumbnailSize();
            final int scaledHeight = scaleHeight(size, layout);
            width = (int) dpToPx(size);
            height = (int) dpToPx(scaledHeight);
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    private float dpToPx(int dpSize) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the caller's int cast rounds to the nearest pixel; at density 2.0, 150
        // dp gives 300.5, which becomes 300.
        return dpSize * scale + 0.5f;
    }

    private Size getImageInfo(MediaItem imageMedia) {
        if (imageMedia != null)
            return imageMedia.getSize();
        return null;
    }

    private ViewHolder getViewHolder(View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            currentRow = (LinearLayout) activity.getLayoutInflater().inflate(
                    R.layout.thumbnail_row, parent, false);
            LinearLayout thumbsLayout = (LinearLayout) currentRow
                    .findViewById(R.id.thumbnails);
            holder.rootLayout = currentRow;
            holder.thumbnailsLayout = thumbsLayout;
            holder.rootLayout.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    private void addThumbnail(StackAsset thumbnail, LinearLayout parent) {
        // Skips assets whose orientation differs from the adapter's: a portrait adapter keeps only
        // non-landscape assets, and a landscape adapter keeps only landscape ones.
        if (!thumbnail.isLandscape() != isPortrait) {
            return;
        }
        MediaItem imageThumb = XmlUtils.findFirstOfType(
                thumbnail.getRenditions(), FolioTypes.RenditionType.THUMBNAIL);
        Size size = getImageInfo(imageThumb);
        if (size != null) {
            // The view width is the fixed thumbnail size, and the height keeps the rendition's
            // aspect ratio; a 300 x 400 rendition at size 150 gives scale 0.5 and height 200 dp.
            final double shortSide = getThumbnailSize();
            double longSide = size.getWidth();
            double longSideOrigin = size.getHeight();
            double scale = (float) (shortSide / longSide);
            final float pxShort = dpToPx((int) shortSide);
            final float pxLong = dpToPx((int) (longSideOrigin * scale));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) pxShort,
                    (int) pxLong);
            ImageView imgView = new ImageView(activity);
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.FIT_START);
            parent.addView(imgView);
            // The image view is added before its bitmap is ready, so the row keeps its layout
            // while decoding runs.
            String path = imageThumb.getSource();
            Bitmap imgBmp = thumbnailCache.get(path);
            if (imgBmp == null)
                loadThumbnail(imgView, path);
            else
                imgView.setImageBitmap(imgBmp);
        }
    }

    private void loadThumbnail(final ImageView view, final String path) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... args) {
                try {
                    // Decoding happens off the main thread; running out of memory yields a null
                    // result instead of crashing the task.
                    final Bitmap b = BitmapFactory.decodeFile(path);
                    thumbnailCache.putBitmap(path, b);
                    return b;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A view with no parent has been removed, e.g. by removeAllViews when its row was
                // reused, so the bitmap is not set on it.
                if (view.getParent() != null) {
                    view.setImageBitmap(result);
                    if (result != null) {
                        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                        alpha.setDuration(200);
                        alpha.setFillAfter(true);
                        view.startAnimation(alpha);
                    }
                }
            }
        };
        // The serial executor decodes thumbnails one at a time; before API 11 plain execute is
        // used.
        if (Build.VERSION.SDK_INT < 11)
            task.execute();
        else
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the stack's hashCode.
        return contents.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        float thumbnailsWidth;
        ViewHolder holder = getViewHolder(convertView, parent);
        ContentStack stack = contents.get(position);
        List<StackAsset> thumbList = stack.getAssets();
        if (holder.thumbnailsLayout != null) {
            // A reused row still holds the previous stack's thumbnails, so they are removed before
            // new ones are added.
            holder.thumbnailsLayout.removeAllViews();
            LinearLayout.LayoutParams params = createLayoutParams(stack);
            holder.thumbnailsLayout.setLayoutParams(params);
            // Integer division: a scrollOffset of 30 subtracts 10, so a result of 1.0 becomes -9
            // and the row is scrolled vertically to -9.
            thumbnailsWidth = layoutThumbnails(stack, thumbList,
                    holder.thumbnailsLayout)
                    - scrollOffset / 3;
            thumbnailsWidth = (int) thumbnailsWidth;
            holder.rootLayout.scrollTo(0, (int) thumbnailsWidth);
        } else
            layoutThumbnails(stack, thumbList, currentRow);
        return holder.rootLayout;
    }

    public float layoutThumbnails(ContentStack stack, 
            List<StackAsset> thumbList, LinearLayout parent) {
        float result = 0;
        if (thumbList != null && thumbList.size() > 0) {
            StackAsset firstThumb = thumbList.get(0);
            float thumbnailSize = computeScaleRatio(firstThumb);
            // The returned offset is page index times the first asset's height ratio; for index 5
            // and ratio 0.2 that is 1.0, and it is 0 for the first page or an empty list.
            if (stack.getPageIndex() != 0)
                result = stack.getPageIndex() * thumbnailSize;
            for (StackAsset thumb : thumbList) {
                addThumbnail(thumb, parent);
            }
        }
        return result;
    }

}
