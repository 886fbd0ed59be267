/*
 * Loads gallery images into ImageViews off the UI thread, with a memory cache in front.
 * displayImage binds a view to its item's URL and either shows a cached bitmap at once or queues
 * an ImageLoadTask on a five-thread pool. The task decodes inline Base64 data for small items, or
 * reads through the disk cache and BitmapCache for others, then posts a UiUpdateTask to the view's
 * Activity. The view-to-URL map is checked at each stage, so a view rebound to another item never
 * receives a stale image.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.cache.BitmapCache;
import app.cache.ImageCache;
import app.config.GalleryLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {	
	
	final BitmapMemoryCache memoryCache = new BitmapMemoryCache();
	
	/**
	 * Weak keys let discarded views drop out of the map. The synchronized wrapper is needed
	 * because pool threads and the UI thread both read it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	final ExecutorService executor = Executors.newFixedThreadPool(5);
	
	/**
	 * Set on each displayImage call and copied into the request before queuing, so each task keeps
	 * the bar passed with its own call.
	 */
	ProgressBar progressBar;
	
	public ImageLoader(Context context) {
		
	}

	/**
	 * Returns null when the file is missing, unreadable or not decodable; the finally block closes
	 * the stream however decoding ends.
	 */
	private Bitmap decodeFile(File file) {
        try {
	    FileInputStream inputStream = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(inputStream, null, null);
		} finally {
			inputStream.close();
		}
	} catch (FileNotFoundException e) { 
	} catch (IOException e) {
	}
        return null;
    }
	
	private Bitmap loadBitmap(String url) {
        File cacheFile = ImageCache.getInstance().getCacheEntry(url);
        // The disk cache entry is tried first; BitmapCache fetches the URL only when that entry
        // yields nothing.
        Bitmap response = decodeFile(cacheFile);
        if(response != null) {
            return response;
        } else {
            BitmapCache bc = new BitmapCache();
            try {
                return bc.getBitmap(url, true, true);
            } catch (Throwable ex) {
               Log.e("Folio", "PPImageLoader.getBitmap - Exception", ex);
               ex.printStackTrace();
               // On OutOfMemoryError the memory cache is emptied to free space for later loads,
               // and this load still returns null.
               if(ex instanceof OutOfMemoryError) {
                   memoryCache.clearCache();
               }
               return null;
            }
        }
    }
	
	private void queuePhoto(GalleryLoader.GalleryItem item, ImageView imageView) {
        ImageRequest p = new ImageRequest(item, imageView);
        p.progressBar = progressBar;
        executor.submit(new ImageLoadTask(p));
    }
	
	public void displayImage(GalleryLoader.GalleryItem item, ImageView imageView, ProgressBar progressBar) {
		this.progressBar = progressBar;
		imageViews.put(imageView, item.getUrl());
		Bitmap bitmap = memoryCache.getBitmap(item.getUrl());
		if(bitmap == null || bitmap.isRecycled()) {
			queuePhoto(item, imageView);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
        }
	}
	
	/**
     * Used to display bitmap in the UI thread
     */
	
    class UiUpdateTask implements Runnable {
    	
        Bitmap bitmap;
        ImageRequest request;
        
        public UiUpdateTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }
        
        @Override
        public void run() {
            // Checked again on the UI thread because the view may have been rebound between
            // posting and running. A null bitmap leaves the progress bar visible.
            if(isViewReused(request)) {
                return;
            }
            if(bitmap != null) {
                request.view.setImageBitmap(bitmap);
                request.progressBar.setVisibility(View.GONE);
            }
        }
    }
    
    boolean isViewReused(ImageRequest photoToLoad) {
        String tag = imageViews.get(photoToLoad.view);
        // Reused means the view now maps to another URL or to none, and the task must then leave
        // it alone.
        if(tag == null || !tag.equals(photoToLoad.item.getUrl())) {
            return true;
        }
        return false;
    }
    
    /**Pairs a gallery item with the view that shows it*/
    private class ImageRequest {
        public GalleryLoader.GalleryItem item;
        public ImageView view;
        public ProgressBar progressBar;
        
        public ImageRequest(GalleryLoader.GalleryItem item, ImageView view) {
            this.item = item;
            this.view = view;
        }
    }
    
    class ImageLoadTask implements Runnable {
    	
        ImageRequest request;
    
        ImageLoadTask(ImageRequest request) {
            this.request = request;
        }
    
        @Override
        public void run() {
            if(isViewReused(request)) {
                return;
            }
            Bitmap bmp;
            // For small items the URL field holds Base64 image data, which is decoded directly and
            // never put in the memory cache.
            if(request.item.getSize().compareToIgnoreCase("small") == 0) {
                byte[] bytes = Base64.decode(request.item.getUrl(), Base64.DEFAULT);
                bmp = BitmapFactory.decodeByteArray(bytes , 0, bytes.length);
            } else {
                bmp = loadBitmap(request.item.getUrl());
                memoryCache.putBitmap(request.item.getUrl(), bmp);
                if(isViewReused(request)) {
                    return;
                }
            }
            
            UiUpdateTask updateTask = new UiUpdateTask(bmp, request);
            // The view's context must be an Activity, since the result is posted through
            // runOnUiThread.
            Activity a = (Activity) request.view.getContext();
            a.runOnUiThread(updateTask);
        }
    }

}
