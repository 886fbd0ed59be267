/*
 * LRU cache of Bitmaps keyed by string, sized in kilobytes, so maxSize is a kilobyte budget. It
 * implements OverlayConfig.
 */
package app.viewer;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> implements OverlayConfig {

    public BitmapCache(int maxSize) {
        super(maxSize);
        Log.d("Kiosk", "Asset Cache created. max size: " + maxSize + "; maximum availabe memory: " + Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * Example: a bitmap whose rows take 4000 bytes and which is 500 rows high counts as 2,000,000
     * / 1024 = 1953 KB; anything under 1 KB counts as 0.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public void removeBitmap(String key) {
        if (key != null) {
            // The bitmap is recycled before removal, so no caller may draw it afterwards.
            if (containsBitmap(key)) {
                Bitmap bmp = get(key);
                bmp.recycle();
                remove(key);
            }
        }
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        // An existing live entry wins: the new value is stored only when the key is absent or maps
        // to a recycled bitmap.
        Bitmap bitmap = getBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            if (key != null && value != null) {
                put(key, value);
            }
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    /**
     * Evicted bitmaps are not recycled here, unlike in removeBitmap.
     */
    public void clearAll() {
        evictAll();
    }

    /**
     * LruCache.get counts as an access, so this check also moves the entry to the
     * most-recently-used end.
     */
    public boolean containsBitmap(String key) {
        return key != null && get(key) != null;
    }
}
