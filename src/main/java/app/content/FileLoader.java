/*
 * Loads a TableOfContents on a worker thread. load saves the path and the callback, then queues
 * this Runnable. run asks the ImageCache for the file at that path, parses it into a
 * TableOfContents and posts either the result or the IOException's message to the main thread.
 */
package app.content;

import java.io.File;
import java.io.IOException;

import app.cache.ImageCache;
import app.issue.cache.TableOfContents;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public class FileLoader implements FileTask {
    private FileTask.Callback callback;

    private final ImageCache fileStore;
    private final ThreadExecutor executor;
    private final PostExecutionThread mainThread;

    private String path;

    public FileLoader(ThreadExecutor executor, PostExecutionThread postExecutionThread, ImageCache cache) {
        this.executor = executor;
        this.mainThread = postExecutionThread;
        this.fileStore = cache;
    }

    /**
     * The posted runnable reads the callback field when it runs, not when it is posted, so a load
     * made in between receives this outcome.
     */
    private void notifyError(final ErrorBundle e) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private void notifySuccess(final TableOfContents result) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void run() {
        try {
            // A null path ends run without calling either callback method.
            if (path != null) {
                File f = fileStore.getFileForceRefresh(path);
                TableOfContents toc = new TableOfContents().setData(f);

                notifySuccess(toc);
            }
        } catch (final IOException ex) {
            // The error message is the exception's own getMessage, which may be null.
            notifyError(new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return ex.getMessage();
                }
            });
        }
    }

    @Override
    public void load(String path, Callback callback) {
        // Rejected up front because the posted runnables call callback without a null check.
        if (callback == null) {
            throw new IllegalArgumentException("Interactor callback cannot be null.");
        }

        this.path = path;
        this.callback = callback;

        executor.execute(this);
    }
}
