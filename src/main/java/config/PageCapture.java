/*
 * Serves only as a namespace for PageImageCallback; the private constructor keeps the class from
 * being instantiated.
 */
package config;

import android.graphics.Bitmap;

/**
 * Taking a picture of a reader page (the folio reader's captureCover).
 */
public final class PageCapture {

    private PageCapture() {
    }

    /**
     * Gets the picture, or is told it could not be taken.
     */
    public interface PageImageCallback {

        void onSuccess(Bitmap bitmap);

        void onFailure();
    }
}
