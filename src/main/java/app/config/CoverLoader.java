/*
 * Callback-based contract for loading an issue's cover by URL, and a single page image by issue,
 * publication and page number.
 */
package app.config;

import android.graphics.Bitmap;

public interface CoverLoader {

    void loadCover(String issueUrl, CoverCallback callback);

    void loadPageImage(String issueId, String publicationId, int pageNumber, PageImageCallback callback);

    interface PageImageCallback {
        void onError();

        void onSuccess(Bitmap bm);
    }

    interface CoverCallback {
        void onCoverLoaded(String issueUrl, String coverPath);
    }

}
