/*
 * Wraps DownloadTask and translates its results. getDestinationPath gives the folder only when the
 * task has a file path, and getIssueId is the folder's last name component. The error and the
 * finished flag come straight from DownloadTask.
 */
package config;

import android.net.Uri;

import java.io.File;

import app.config.DownloadTask;

/**
 * The download of one part of an issue into its own folder (a content stack: its package, whose
 * Folio.xml and page images DownloadTask unpacks, goes to destinationPath). It is a DownloadTask
 * whose results are read as the folder, the part's id (the folder's name), the error and whether
 * the folder was there already.
 */
public class DownloadJob extends DownloadTask {

    private final String destinationPath;

    public DownloadJob(Uri source, Uri target, String destinationPath) {
        super(source, target, destinationPath);
        this.destinationPath = destinationPath;
    }

    /**
     * The folder the part went to, or null when the download failed.
     */
    public String getDestinationPath() {
        return getFilePath() != null ? destinationPath : null;
    }

    public String getIssueId() {
        // Works on the path text alone: "/data/issues/1234" and "/data/issues/1234/" both give
        // "1234".
        return new File(destinationPath).getName();
    }

    public Exception getException() {
        return getError();
    }

    public boolean isAlreadyDownloaded() {
        return isFinished();
    }
}
