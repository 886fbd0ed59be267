package app.config;

import android.graphics.Bitmap;

/**
 * CoverCallback echoes the issue URL back, so one callback can serve several requests.
 */
public interface CoverLoader {

    void requestImage(String issueUrl, CoverCallback callback);

    void loadImage(String imageUrl, String part, int width, PageImageCallback callback);

    interface PageImageCallback {
        void onStarted();

        void onBitmap(Bitmap bm);
    }

    interface CoverCallback {
        void onResult(String issueUrl, String coverPath);
    }

}
