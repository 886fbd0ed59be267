/*
 * Keeps decoded bitmaps in memory keyed by URL, evicting the least recently accessed entries once
 * their summed byte size passes a limit. putBitmap adjusts the running total and then calls
 * trimToSize. getBitmap reads from the same access-ordered map, so a read also counts as a use.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache to reduce disk IO in the gallery browsing.
 * 
 */
public class BitmapMemoryCache {

	private final Map<String, Bitmap> cache;

	private long currentSize = 0;
	private long maxSize = 1 * 1000 * 1000;

	public BitmapMemoryCache() {
		// The third argument, true, puts the LinkedHashMap in access order, so iteration starts at
		// the least recently read or written entry, which is the entry trimToSize evicts first.
		cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Make the hashtable thread-safe
		// The limit becomes a quarter of the JVM's maximum heap, e.g. 64 MB for a 256 MB heap.
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
	}

	private void trimToSize() {
		Log.i("Ralsavia", "PPGalleryCache.checkSize - Cache size: " + currentSize + " length: " + cache.size());

		if(currentSize > maxSize){
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();// least recently accessed item will be the first one iterated
			while(iter.hasNext()){
				Map.Entry<String, Bitmap> entry = iter.next();
				currentSize -= sizeOf(entry.getValue());
				iter.remove();
				if(currentSize <= maxSize)
					break;
			}
			Log.i("Ralsavia", "PPGalleryCache.checkSize - new size " + cache.size());
		}
	}

	public void clearCache() {
		try {
			cache.clear();
			currentSize = 0;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	public Bitmap getBitmap(String url) {
		try {
			if (!cache.containsKey(url))
				return null;
			return cache.get(url);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	long sizeOf(Bitmap val){
		if(val == null) return 0;
		// Row stride times height, e.g. 400 rows of 1600 bytes give 640,000 bytes; a null bitmap
		// counts as zero.
		return val.getRowBytes() * val.getHeight();
	}

	public void putBitmap(String url, Bitmap bitmap) {
		try {
			// An existing entry's size is subtracted first so a replaced bitmap isn't counted
			// twice.
			if (cache.containsKey(url)) currentSize -= sizeOf(cache.get(url));
			cache.put(url, bitmap);
			currentSize += sizeOf(bitmap);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public void setMaxSize(long i) {
		this.maxSize = i;
		Log.i("Ralsavia", "PPGalleryCache.setLimit - Limit: " + ((double)maxSize / 1024.0 / 1024.0 ) + "MB");
	}
}
