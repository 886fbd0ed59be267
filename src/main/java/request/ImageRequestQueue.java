/*
 * Hands image requests to a fixed pool of three threads. A request that is already cancelled when
 * added is never put on the pool.
 */
package request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ralsavia.reader.util.ImageRequest;

/**
 * Runs the image loads of app.image.BitmapMemoryCache on a few background threads, in the order
 * they were added; a request cancelled before its turn is skipped.
 */
public class ImageRequestQueue {

    private static final int THREADS = 3;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);

    public void add(final ImageRequest request) {
        if (!request.isCancelled()) {
            executor.execute(request);
        }
    }
}
