/*
 * createDownload only builds the task and attaches the listener. Nothing runs until start calls
 * execute, so a caller can add further listeners in between.
 */
package app.config;

import android.net.Uri;

/**
 * Makes single downloads outside the queue: a task that places one file, with its listener, and
 * starts it.
 */
public class DownloadManager {

    /**
     * @param fileName where the file goes
     */
    public DownloadTask createDownload(Uri source, Uri target, String fileName, DownloadListener listener) {
        DownloadTask task = new DownloadTask(source, target, fileName);
        // A null listener is accepted and simply not attached.
        if (listener != null) {
            task.addListener(listener);
        }
        return task;
    }

    public void start(DownloadTask task) {
        task.execute();
    }
}
