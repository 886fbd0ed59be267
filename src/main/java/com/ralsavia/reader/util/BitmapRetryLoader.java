package com.ralsavia.reader.util;

import android.graphics.Bitmap;

/**
 * A helper class for loading bitmaps which handles OutOfMemoryError.
 * On each failure it retries with an increased sample size, up to three times.
 *
 */
public class BitmapRetryLoader {

    /**
     * Decodes at the requested sample size; it may throw OutOfMemoryError to ask for a retry.
     */
    public interface BitmapDecoder {
        /**
         * Decodes a Bitmap.
         */
        public Bitmap decode(int sampleSize);
    }

    private final BitmapDecoder source;
    private final int initialSampleSize;

    private int retryCount;
    private int sampleSize;

    public BitmapRetryLoader(BitmapDecoder source, int initialSampleSize) {
        super();
        this.source = source;
        this.initialSampleSize = initialSampleSize;
    }

    /**
     * Each OutOfMemoryError raises the sample size by one and tries again. The retry count starts
     * at 1 in load(), so the decode is attempted at most four times before null is returned.
     */
    public Bitmap decodeWithRetry() {
        Bitmap bitmap;
        try {
            bitmap = source.decode(sampleSize);
        } catch (OutOfMemoryError oome) {
            // Asks for a collection before retrying so that memory from the failed decode can be
            // reclaimed.
            System.gc();
            retryCount++;
            if (retryCount <= 3) {
                sampleSize++;
                bitmap = decodeWithRetry();
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Resets the state so the same loader can be used again; it is not safe to share across
     * threads.
     */
    public Bitmap load() {
        retryCount = 1;
        sampleSize = initialSampleSize;
        return decodeWithRetry();
    }
}
