/*
 * Keeps decoded bitmaps in an in-memory LRU cache sized in kilobytes and loads missing ones
 * asynchronously. A load first checks the memory cache and answers the callback at once on a hit.
 * On a miss it queues an ImageRequest that is handed this cache as its loader. loadBitmap fetches
 * the file through the ImageCache and decodes it downsampled to the requested size. It then either
 * caches the result or deletes the disk entry when decoding fails.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import com.ralsavia.paperlitsp.SPApplication;

import java.io.File;

import app.cache.ConnectionFactory;
import app.cache.ImageCache;
import app.log.Logger;
import com.ralsavia.reader.util.ImageRequest;
import request.ImageRequestQueue;

public class BitmapMemoryCache extends LruCache<String, Bitmap> implements BitmapLoader {
    private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * One eighth of the VM heap limit in KB, the same unit sizeOf reports. For example, a 256 MB
     * heap gives 262144 / 8 = 32768 KB.
     */
    private static final int cacheSizeKb = maxMemoryKb / 8;

    private ImageCache downloader;
    private ImageRequestQueue requestQueue;
    private SPApplication application;

    public BitmapMemoryCache(final SPApplication application, final ImageCache downloader, final ImageRequestQueue requestQueue) {
        super(cacheSizeKb);
        this.downloader =  downloader;
        this.application =  application;
        this.requestQueue = requestQueue;
        Logger.debug("Created bitmap cache with max size: " + cacheSizeKb + " KB");
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the target, or 1
     * when both requested sizes are zero. The missing side of the target is first derived from the
     * image's aspect ratio, based on the larger requested side. Example: a 4000x3000 image with a
     * 500x0 request gives ratio 0.75 and reqHeight 375. Halves 1500/2000 pass at 1 and at 2, then
     * fail at 4 because 375 > 375 is false, so the result is 4.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqHeight != 0 || reqWidth != 0) {
            final float ratio = (float) height / (float) width;

            if (reqWidth > reqHeight) {
                reqHeight  = (int) (reqWidth*ratio);
            } else {
                reqWidth = (int) (reqHeight / ratio);
            }

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the dimensions so
     * the sample size is chosen before any pixels are allocated. Returns null when the bounds read
     * fails or when the second decode fails.
     */
    private Bitmap decodeSampledFile(final File file, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        if (!isValidBounds(options)) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private boolean isValidBounds(final BitmapFactory.Options options) {
        // BitmapFactory sets the out dimensions to -1 when it cannot decode the file.
        return (options.outWidth != -1 && options.outHeight != -1);
    }

    @Override
    public ImageRequest loadImage(final String uri, final int reqWidth, final int reqHeight,
                                            final ImageCallback imageCallback) {
        return loadImageWithListener(uri, reqWidth, reqHeight, imageCallback, null);
    }

    @Override
    public ImageRequest loadImageWithListener(final String uri, final int reqWidth, final int reqHeight,
                                                        final ImageCallback imageCallback, final ConnectionFactory listener) {
        // Stays null on a cache hit, so callers get a request handle only when work was queued.
        ImageRequest request = null;
        final Bitmap bitmap = getCachedBitmap(uri);

        if (bitmap != null) {
            imageCallback.setImageBitmap(bitmap);
        } else {
            request = new ImageRequest(application, this, uri, imageCallback, listener, reqWidth, reqHeight);
            requestQueue.add(request);
        }

        return request;
    }

    /**
     * Runs synchronously on the calling thread and never throws. An OutOfMemoryError only triggers
     * a GC request and other exceptions are logged, so any failure yields null.
     */
    @Override
    public Bitmap loadBitmap(final String uri, final int reqWidth, final int reqHeight,
                             final ConnectionFactory listener) {
        Bitmap bitmap = null;

        try {
            bitmap = decodeSampledFile(downloader.fetchFile(uri, listener), reqWidth, reqHeight);

            if (bitmap == null) {
                // If bitmap is not correctly loaded delete the cache entry
                deleteCachedFile(uri);
            } else {
                cacheBitmap(uri, bitmap);
            }
        } catch (final OutOfMemoryError e) {
            Logger.warning("Out of memory rendering the image [" + uri +
                        "]. trying to force the garbage collection");
            System.gc();
        } catch (final Exception e) {
            Logger.warning("Exception downloading the image at url [" + uri + "]" + e.getMessage());
        }

        return bitmap;
    }

    public void deleteCachedFile(final String uri) {
        final File entry = downloader.getCacheEntry(uri);

        if (entry != null) {
            entry.delete();
        }
    }

    public Bitmap getCachedBitmap(final String uri) {
        return get(uri);
    }

    /**
     * Never replaces a live cached entry for the same key. It stores only when the key is absent
     * or the cached bitmap has been recycled, and it ignores a null key or bitmap.
     */
    public void cacheBitmap(final String uri, final Bitmap bitmap) {
        final Bitmap cachedBitmap = getCachedBitmap(uri);

        if ((cachedBitmap == null || cachedBitmap.isRecycled())
            && uri != null && bitmap != null) {
            Logger.debug("Putting bitmap [" + uri + "] with size " + sizeOf(uri, bitmap) +
                  " KB. Available space: " + (cacheSizeKb - size()) + " KB");
            put(uri, bitmap);
        }
    }

    /**
     * Cost is reported in KB to match the cache's max size, with integer division. For example,
     * 100 rows of 800 bytes is 80000 / 1024 = 78 KB, and a bitmap under 1 KB counts as 0.
     */
    @Override
    protected int sizeOf(final String key, final Bitmap bitmap) {
        return bitmap == null ? 0 : (bitmap.getRowBytes() * bitmap.getHeight() / 1024);
    }
}
