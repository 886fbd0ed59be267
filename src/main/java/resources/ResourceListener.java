package resources;

import com.ralsavia.reader.util.PageChangeListener;

/**
 * Told when a resource is updated and how the download of the current issue progresses. It is
 * registered with the PdfCache, whose progress calls (onPageScrolled) arrive here as
 * onDownloadUpdate.
 */
public interface ResourceListener extends PageChangeListener {

    void onResourceUpdated(String resourceId, String actionData);

    /**
     * @param percentage download progress, 100 when complete
     * @param px1 bytes downloaded so far
     * @param px2 total bytes of the download
     */
    void onDownloadUpdate(int percentage, float px1, float px2);

    @Override
    default void onPageScrolled(int percentage, float downloaded, float total) {
        onDownloadUpdate(percentage, downloaded, total);
    }

    /**
     * The start of a download carries no progress, so it is not passed on.
     */
    @Override
    default void onPageSelected() {
    }
}
