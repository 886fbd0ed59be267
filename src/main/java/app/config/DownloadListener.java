/*
 * Receives a DownloadTask's progress reports and its completion notice.
 */
package app.config;

public interface DownloadListener {

    void onProgress(int progress, int size);

    void onTaskFinished(DownloadTask task);
}
