/*
 * An AsyncTask that places a file at fileName. If the file already exists, it only marks the task
 * finished. Otherwise it moves a cached directory for the source URI, or fetches targetUri through
 * ImageCache and moves the result into place. Progress is published to the main thread and then
 * re-posted to a private HandlerThread, which calls each listener's onProgress. Completion reaches
 * listeners in onPostExecute, after which that thread is quit. Failures are stored in error rather
 * than thrown, so listeners read getError and getFilePath. Equality compares only targetUri, which
 * lets DownloadQueue merge duplicate requests.
 */
package app.config;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import app.cache.CachedUrlRequest;
import app.cache.ImageCache;
import app.cache.ImageCallback;

import app.reader4.ReaderApplication;

import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    private final Uri targetUri;
    private final Uri sourceUri;
    private final String fileName;
    /**
     * Copy-on-write, so listeners can be removed while a notification loop is running;
     * DownloadQueue removes itself from inside onTaskFinished.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private String filePath;
    private Exception error;
    private WorkerThread workerThread;
    /**
     * Set true only when the file already existed at fileName; a fresh download leaves it false.
     */
    private boolean finished = false;

    public DownloadTask(Uri source, Uri target, String name) {
        sourceUri = source;
        targetUri = target;
        fileName = name;
    }

    @Override
    protected void onPreExecute() {
        // The thread starts when the task is executed and is quit in onPostExecute, so a task that
        // is merged or dropped from the queue never starts one.
        workerThread = new WorkerThread("workerThread");
        workerThread.start();
    }

    private final ImageCallback progressCallback = new ImageCallback() {
        @Override
        public void onProgress(int totalRead, int totalLength) {
            // Sends percent and bytes read; for example, 512 of 2048 bytes gives 25 and 512.
            publishProgress((int) ((float) totalRead / totalLength * 100), totalRead);
        }

    };

    /**
     * Called from onPostExecute on the main thread; listeners are notified in the order they were
     * added.
     */
    private synchronized void notifyListenersDone() {
        for (DownloadListener listener : listeners) {
            listener.onTaskFinished(this);
        }
    }

    private void notifyProgress(final int progress, final int size) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onProgress(progress, size);
                }
            }
        };

        // The field is read once into a local. Once onPostExecute has cleared the field, later
        // progress is dropped instead of posted.
        WorkerThread workerThread = this.workerThread;
        if (workerThread != null) {
            workerThread.post(runnable);
        }

    }


    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void addListeners(List<DownloadListener> listenerList) {
        // DownloadQueue uses this to hand a duplicate task's listeners over to the task already
        // queued.
        listeners.addAll(listenerList);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        FileHelper fileHelper = new FileHelper((Context) ReaderApplication.getApp());

        try {
            // check if the file is already downloaded, don't do it again
            File coverFile = new File(fileName);

            if (!coverFile.exists()) {
                // check if the file is in cache, we don't need to do a double download
                File existingFile = new File(IssueCacheUtils.getCachePath(sourceUri.toString()));

                // A cached directory is moved into the parent folder of fileName, not onto
                // fileName itself.
                if (existingFile.exists() && existingFile.isDirectory()) {
                    fileHelper.moveFile(existingFile, coverFile.getParentFile());
                } else {
                    // download the file to the correct final path
                    CachedUrlRequest request = new CachedUrlRequest(targetUri.toString());
                    request.setListener(progressCallback);
                    request.setFromCache(true);
                    request.setFinished(true);
                    request.setRetryOnFailure(true);

                    // resolveFile returns the fetched file, or null when nothing could be
                    // obtained.
                    File result = ImageCache.getInstance().resolveFile(request);
                    if (result != null) {
                        // move the file to the destination
                        fileHelper.moveFile(result, coverFile);
                    } else {
                        // A null result is turned into an IOException so it is recorded in error
                        // like any other I/O failure.
                        throw new IOException("Error downloading part");
                    }
                }

            } else {
                finished = true;
            }

            // Reached only when no exception occurred; on failure filePath stays null and error
            // holds the cause.
            filePath = coverFile.getAbsolutePath();
        } catch (IOException exception) {
            exception.printStackTrace();
            error = exception;
        }

        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tasks with the same target URI are equal whatever their source or file name;
        // DownloadQueue's contains and indexOf depend on this.
        return targetUri.equals(((DownloadTask) obj).targetUri);
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public String getTargetUrl() {
        return targetUri.toString();
    }

    public String getFilePath() {
        return filePath;
    }

    public Exception getError() {
        return error;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        notifyListenersDone();

        // Listeners are told first; the thread is then stopped and cleared, so notifyProgress
        // stops posting.
        workerThread.quit();
        workerThread = null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is the percent and values[1] the bytes read, as published by progressCallback.
        notifyProgress(values[0], values[1]);
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public boolean isFinished() {
        return finished;
    }


    public class WorkerThread extends HandlerThread {
        private Handler handler;

        public WorkerThread(String name) {
            super(name);
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        protected void onLooperPrepared() {
            // Created on the worker thread once its looper exists, so posted runnables run on that
            // thread.
            handler = new Handler(getLooper());
        }

    }

}
