/*
 * Contract for loading bitmaps scaled toward a requested size. The two load-image methods deliver
 * the bitmap through an ImageCallback and return an ImageRequest handle. loadBitmap returns the
 * decoded bitmap directly to the caller.
 */
package app.image;

import android.graphics.Bitmap;

import app.cache.ConnectionFactory;
import com.ralsavia.reader.util.ImageRequest;

public interface BitmapLoader {

    ImageRequest loadImage(final String uri, final int reqWidth, final int reqHeight,
                                     final ImageCallback imageCallback);

    ImageRequest loadImageWithListener(final String uri, final int reqWidth, final int reqHeight,
                                                 final ImageCallback imageCallback, final ConnectionFactory listener);

    Bitmap loadBitmap(final String uri, final int reqWidth, final int reqHeight,
                      final ConnectionFactory listener);
    interface ImageCallback {
        void setImageBitmap(final Bitmap bitmap);
    }
}
