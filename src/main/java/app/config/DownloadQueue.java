package app.config;

import android.net.Uri;

import com.ralsavia.reader.util.QueueCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A serial download queue, one task runs at a time and the pending tasks can be reprioritized.
 */
public class DownloadQueue implements DownloadListener {
    private final List<DownloadTask> queue = new CopyOnWriteArrayList<>();
    private QueueCallback listener;
    private DownloadTask current;

    /**
     * A duplicate (same target URI) adds its listeners to the queued task, and that task is
     * returned instead. A task already running is no longer in the queue, so a duplicate of it is
     * queued again.
     */
    private DownloadTask enqueueTask(DownloadTask task) {
        if (!queue.contains(task)) {
            queue.add(task);
        } else {
            int index = queue.indexOf(task);
            DownloadTask existing = queue.get(index);
            task.removeListener(this);
            existing.addListeners(task.getListeners());
            task = existing;
        }

        startNext();

        return task;
    }

    private void startNext() {
        if (queue.size() > 0 && current == null) {
            // current is cleared only in onTaskFinished, so at most one task runs at a time.
            current = queue.remove(0);
            current.execute();
        }
    }

    public void clear() {
        queue.clear();
    }

    /**
     * Clearing drops pending tasks only. A task that is already running continues.
     */
    public void setListener(QueueCallback callback) {

        // make sure we don't have any future downloads
        clear();

        listener = callback;
    }

    public DownloadTask download(Uri source, Uri target, String outputFileName, DownloadListener callback) {

        DownloadTask task = new DownloadTask(source, target, outputFileName);

        task.addListener(callback);
        task.addListener(this);

        return enqueueTask(task);
    }

    public void prioritize(DownloadTask task) {
        int pos = queue.indexOf(task);

        // Tasks in the first three slots stay put. Example: pos 5 in a queue of 8 moves it to slot
        // 0, slot 6 to slot 1, and slot 4 to slot 2.
        if (pos > 2) {
            // move the task to the front of the queue
            Collections.swap(queue, 0, pos);

            // if there is a task after it, move it to the second slot
            int queueMax = queue.size();
            if ((pos + 1) < queueMax) {
                Collections.swap(queue, 1, pos + 1);
            }

            // if there is a task before it, move it to the third slot
            if ((pos - 1) > 2) {
                Collections.swap(queue, 2, pos - 1);
            }
        }

    }

    @Override
    public void onProgress(int progress, int size) {
        // we don't need to run progress in here
    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        current = null;

        task.removeListener(this);

        if (listener != null) {
            // Fires after the next task that finishes, then is dropped.
            listener.execute();

            // the callback is only run once
            listener = null;
        }

        // start the next queued download
        startNext();
    }
}
