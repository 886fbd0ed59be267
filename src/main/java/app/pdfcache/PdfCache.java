/*
 * Drives the download of one issue. setIssue queues a PartRequest for each part whose file
 * IssueFiles lacks, and a low-priority worker thread drains that queue: it unpacks each part found
 * in ImageCache into the issue root and posts the callback result to the main thread. Separately,
 * beginDownload sizes the media files with PartSearchTask, and onSizesLoaded then sets the issue
 * and starts PartLoaderTask. Each loader step calls notifyUpdate, which turns part and media sizes
 * into a percentage and, once all are counted, lets the library archive or delete the issue. reset
 * cancels both tasks, empties the queue and drops listeners.
 */
package app.pdfcache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.archive2.ArchiveRepository;
import app.cache.CachedUrlRequest;
import app.cache.ImageCache;
import app.config.ResultCallback;
import com.ralsavia.android.weinmagazinde.R;
import app.log.DebugAssertions;
import app.log.Logger;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import app.text.StringUtils;
import app.view.IssuePresenter;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.PageChangeListener;
import com.ralsavia.reader.util.PendingTask;
import com.ralsavia.reader.util.ProgressNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfCache {

    private final ImageCache service;

    private PartSearchTask searchTask;

    private PartLoaderTask downloadTask;

    private final IssueFiles fileStore;
    /**
     * Presenter set through PdfCacheLinker; it opens the issue after a finished download and when
     * a part request throws.
     */
    IssuePresenter cache;

    /**
     * Set by startWorkerIfIdle and by the worker, and cleared when the worker finds the queue
     * empty or null.
     */
    private boolean running;
    /**
     * Part downloads still to do, rebuilt as a synchronized list by each setIssue; the worker
     * takes from index 0, and renderPart moves a wanted part to the front.
     */
    public List<PartRequest> queue;
    /**
     * Requests whose processing threw; renderPart does not render a part found here. Each setIssue
     * replaces it with an empty list.
     */
    private List<PartRequest> failedQueue;

    private PPIssue issue = null;
    private FileHelper storageHelper;
    private final List<PageChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Media name to size from PartSearchTask, holding only positive sizes; getDownloadedSize sums
     * it.
     */
    private Map<String, Long> sizes = new HashMap<>();
    /**
     * Set by reset; the next notifyUpdate runs it once and then drops it.
     */
    private PendingTask pendingCallback;
    /**
     * Limits onIssueFileReady to notifying listeners once per beginDownload.
     */
    private boolean warned;

    PdfCache(ImageCache cacheManager, IssueFiles pdfCacheManager) {
        Injector.registerMediaListener(this);
        service = cacheManager;
        fileStore = pdfCacheManager;
        running = false;
    }

    /**
     * Collections.copy needs a destination at least as long as the source, hence the list
     * pre-filled with nulls. Working on a copy keeps the default part out of the issue's own list.
     * An issue with no parts yields only the default part's name.
     */
    private ArrayList<String> listPartNames() {
        List<PPPart> parts = new ArrayList<>(Arrays.asList(new PPPart[issue.getParts().size()]));
        Collections.copy(parts, issue.getParts());
        ArrayList<String> results = new ArrayList<>();
        if (parts.size() == 0) {
            parts.add(issue.getDefaultPart());
        }
        for (PPPart part : parts) {
            results.add(part.getPartName());
        }
        return results;
    }

    private List<PartRequest> getFailedQueue() {
        return failedQueue;
    }

    private void clearProgress() {
        getUiCallback().cancel();
    }

    /**
     * Compares counts only, not names: the result is true when every part of the issue has a file
     * and the loader has finished as many names as the search sized. Example: 3 parts all present,
     * 2 sized media names and 2 loaded names give true.
     */
    private boolean isComplete(Map<String, Integer> existingPartSizes, Map<String, Long> currentSizes) {
        return listPartNames().size() == existingPartSizes.size() && sizes.size() == currentSizes.size();
    }

    /**
     * True when offline or when the app version string equals "wifi"; in either case
     * checkWarningSize shows no warning.
     */
    private boolean shouldWaitForWifi() {
        ReaderHost app = ReaderApplication.getApp();
        return !app.isConnected() || app.getAppVersion().compareTo("wifi") == 0;
    }

    /**
     * Example: totalSize 200 with 50 counted gives 25. Listeners get the percentage cut to an int
     * plus both raw sizes. With totalSize 0 the float division gives NaN or infinity, which the
     * cast turns into 0 or Integer.MAX_VALUE.
     */
    private synchronized void updateProgress(long totalSize, Map<String, Integer> existingSizes, Map<String, Long> currentSizes) {
        float totalDownloaded = sumSizes(existingSizes, currentSizes);
        float progress = totalDownloaded / totalSize * 100;
        updateProgressIfNeeded(progress);
        for (PageChangeListener listener : listeners) {
            listener.onPageScrolled((int) progress, totalDownloaded, totalSize);
        }
    }

    private void notifyProgress(Float progress) {
        getUiCallback().showProgress(progress, issue.getIssueCode());
    }

    private void checkDownloadRequired(final int estimatedSize) {
        // With downloadTask cleared, getCurrentSizes returns an empty map from now on.
        downloadTask = null;
        final ArchiveRepository library = ReaderApplication.getApp().getLibrary();
        if (library != null) {
            // A false result archives the issue and passes the total size to openIssueWithPage; a
            // true result deletes the issue from the library. With no library, nothing happens.
            library.fetchMetadata(issue.getPublicationId(), issue.getGalleryId(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (!result) {
                        library.archiveIssue(issue);
                        String version = ReaderApplication.getApp().getAppVersion();
                        cache.openIssueWithPage(issue, estimatedSize, version);
                    } else {
                        library.deleteIssue(issue);
                    }
                }
            });
        }
    }

    /**
     * Runs on the worker thread. A part counts as done only when a cache-only lookup finds its
     * file and the request has a callback; the file is then unpacked into the issue root and
     * notifySuccess is posted to the main thread. Every other outcome, including an exception,
     * falls through to a posted onFailure. An exception also reopens the issue at the url and adds
     * the request to failedQueue.
     */
    private void processPartRequest(final PartRequest request) {
        String url = request.getUrl();
        try {
            Logger.debug("PPIssueDownloader.processPdfPartRequest - url: " + url);
            File preffileCachedVersion = service.getFileInfoFile(url);
            if (preffileCachedVersion.exists()) {
                preffileCachedVersion.delete();
            }

            CachedUrlRequest ppcache = new CachedUrlRequest(url);
            ppcache.setFromCache(true);
            ppcache.setTimeoutSeconds(0);
            File sortFile = service.resolveFile(ppcache);

            if (sortFile != null && sortFile.exists() && request.getCallback() != null) {
                String issueRoot = service.getIssueRoot(issue);
                File pul = new File(issueRoot);
                if (!pul.exists()) {
                    pul.mkdirs();
                }
                fileStore.unpackPart(storageHelper, sortFile, pul, url);
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        request.notifySuccess();
                    }
                });
                return;
            }
        } catch (Exception e) {
            String version = ReaderApplication.getApp().getAppVersion();
            cache.openIssueAt(issue, url, version);
            failedQueue.add(request);
            Log.e("Ralsavia", "PPPdfCache.processPdfPartRequest exception: ", e);
        }
        ReaderApplication.postToMainThread(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onFailure(null);
            }
        });
    }

    private void startWorker() {

        Runnable r = new Runnable() {
            public void run() {
                // Locks the Runnable itself, not PdfCache; the take from the queue locks the list,
                // so a reset that clears it in between leaves null.
                synchronized (this) {
                    while (queue != null && queue.size() > 0) {
                        running = true;
                        PartRequest request;
                        synchronized (queue) {
                            request = queue.isEmpty() ? null : queue.remove(0);
                        }
                        if (request != null) {
                            processPartRequest(request);
                        }
                    }
                    // Cleared only once the queue is empty or null, which lets a later
                    // startWorkerIfIdle start a new worker.
                    running = false;
                }
            }
        };

        Thread processorThread = new Thread(r);
        processorThread.setPriority(Thread.MIN_PRIORITY);
        processorThread.start();
    }

    private boolean removeRequest(PartRequest request) {
        return queue.remove(request);
    }

    /**
     * Replaces both lists on every call, so earlier failures are forgotten. A worker that is
     * already running reads the field again on each pass and so moves on to the new queue. Only
     * parts without a file get a request: with 4 parts and 1 already stored, 3 are queued.
     */
    private void buildQueues(PPIssue issue) {
        queue = Collections.synchronizedList(new ArrayList<PartRequest>());
        failedQueue = Collections.synchronizedList(new ArrayList<PartRequest>());
        ArrayList<PPPart> parts = getIssueParts(issue);
        if (parts.isEmpty()) {
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = parts.get(i);
            if (part != null) {
                PartRequest request = createRequest(part.getPartName());
                if (request != null) {
                    queue.add(request);
                }
            }
        }
    }

    private void updateProgressIfNeeded(Float progress) {
        ArchiveRepository library = ReaderApplication.getApp().getLibrary();
        if (library != null && !library.isIssueArchived(issue.getPublicationId(), issue.getGalleryId())) {
            notifyProgress(progress);
        }
    }

    /**
     * The check runs on a new thread, so a caller that already holds the PdfCache lock, as
     * setIssue does, does not wait; the check proceeds once that lock is released.
     */
    private void startWorkerIfIdle() {
        Runnable r = new Runnable() {
            public void run() {
                synchronized (PdfCache.this) {
                    // Callers starting close together check and set running one at a time, so
                    // only one worker starts.
                    if (!running) {
                        running = true;
                        startWorker();
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    private void enqueueFirst(PartRequest request) {
        queue.add(0, request);
    }

    /**
     * Example: parts of 30 MB and 5 MB plus 2 MB of sized media give 37 MB. setIssue stores this
     * total as the issue timestamp, and notifyUpdate uses it as the progress base.
     */
    private long computeTotalSize(PPIssue issue) {
        int archive = computeIssueSize(issue);
        long existing = getDownloadedSize();
        return archive + existing;
    }

    private synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Gives one entry per name the loader has finished, with its searched size, or 0 when the
     * search kept none; the map is empty when there is no loader.
     */
    private Map<String, Long> getCurrentSizes() {
        Map<String, Long> map = new HashMap<>();
        if (downloadTask != null) {
            for (String fileName : downloadTask.getLoadedParts()) {
                Long size = sizes.get(fileName);
                if (size == null) {
                    size = 0L;
                }
                map.put(fileName, size);
            }
        }
        return map;
    }

    /**
     * Declared sizes of the parts whose file IssueFiles already has; parts still waiting are left
     * out.
     */
    private Map<String, Integer> getExistingPartSizes() {
        Map<String, Integer> map = new HashMap<>();
        ArrayList<PPPart> parts = getIssueParts(issue);
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = parts.get(i);
            String fileName = part.getPartName();
            File cached = fileStore.getPartFile(fileName);
            if (cached.exists()) {
                map.put(fileName, (int) part.getSize());
            }
        }
        return map;
    }

    private long sumSizes(Map<String, Integer> existingSizes, Map<String, Long> currentSizes) {
        long sum = 0;
        for (String part : existingSizes.keySet()) {
            sum += existingSizes.get(part);
        }
        for (String part : currentSizes.keySet()) {
            sum += currentSizes.get(part);
        }
        return sum;
    }

    /**
     * The settings manager serves as the UI progress display.
     */
    private ProgressNotifier getUiCallback() {
        return ReaderApplication.getApp().getSettingsManager();
    }

    /**
     * Counts the issue's media names that have a cache entry; startMultimediaLoad starts the
     * loader only when it has more names than this count.
     */
    private int countDownloadedParts() {
        int counter = 0;
        for (String part : issue.getAttributeValues()) {
            File cached = service.getCacheEntry(part);
            if (cached.exists()) {
                ++counter;
            }
        }
        return counter;
    }

    private int getQueueSize() {
        return queue.size();
    }

    /**
     * Returns the issue's own list when it has parts, a new one-element list with the default part
     * when it has none, and an empty list for a null issue.
     */
    private ArrayList<PPPart> getIssueParts(PPIssue issue) {
        ArrayList<PPPart> parts = new ArrayList<>();
        if (issue != null) {
            if (issue.getParts().size() == 0) {
                parts = new ArrayList<>();
                parts.add(issue.getDefaultPart());
            } else {
                parts = issue.getParts();
            }
        }
        return parts;
    }

    /**
     * Returns null when the part file already exists, which is how buildQueues skips stored parts;
     * otherwise the callback reports to the IssueFiles singleton.
     */
    private PartRequest createRequest(String fileName) {
        PartRequest request = null;
        File cached = fileStore.getPartFile(fileName);
        if (!cached.exists()) {
            PartRequestCallback requestCallback = new PartRequestCallback(IssueFiles.getInstance());
            request = new PartRequest(fileName, requestCallback);
        }
        return request;
    }

    /**
     * Sums the declared part sizes as an int; an issue without parts counts its default part.
     */
    public int computeIssueSize(PPIssue issue) {
        ArrayList<PPPart> parts = getIssueParts(issue);
        int sum = 0;
        for (int i = 0; i < parts.size(); i++) {
            sum += parts.get(i).getSize();
        }
        return sum;
    }

    /**
     * Builds the message on the calling thread and shows the toast on the main thread, using the
     * app object as the Context.
     */
    public void showSizeWarning(int estimatedSize) {
        final String sizeMessage = "" + estimatedSize;
        final ReaderHost app = ReaderApplication.getApp();
        final String message = ((Context) app).getString(R.string.SIZE_WARNING, sizeMessage);
        ReaderApplication.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText((Context) app, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * sizes is stored before setIssue so that the total setIssue computes already includes the
     * media.
     */
    public void onSizesLoaded(PPIssue issue, Map<String, Long> sizes) {
        this.sizes = sizes;
        setIssue(issue);
        startMultimediaLoad(issue);
    }

    public synchronized void removeListener(PageChangeListener listener) {
        listeners.remove(listener);
    }

    public void initStorage(Context context) {
        storageHelper = new FileHelper(context);
    }

    /**
     * Needs an earlier successful setIssue, which creates both lists. Unless the part's request
     * failed before, the page is rendered after a 200 ms pause: queued by priority when
     * getRenderCount is above 1, otherwise at once. A part still waiting for download is moved to
     * the front so the worker fetches it next, and an empty queue makes setIssue rebuild it for
     * the current issue. An already stored part gives a null request, which matches nothing in
     * either list.
     */
    public void renderPart(PPPart part, PartRenderRequest request, int priority) throws InterruptedException {
        PartRequest partRequest = createRequest(part.getPartName());
        if (!getFailedQueue().contains(partRequest)) {
            Thread.sleep(200);
            if (fileStore.getRenderCount() > 1) {
                fileStore.renderQueued(request, priority);
            } else {
                fileStore.renderImmediate(request);
            }
        } else {
            Log.d("Ralsavia", "PPPdfCache.renderBitmap - Unreachable part: " + partRequest + ". We can't satisfy this request: " + request.pageNumber);
        }

        synchronized (this) {
            if (removeRequest(partRequest)) {
                enqueueFirst(partRequest);
            }
            if (getQueueSize() == 0) {
                setIssue(issue);
            }
        }
        startWorkerIfIdle();
    }

    /**
     * The contents name goes first, where PartLoaderTask sends it to the thumbs path. The loader
     * moves files with storageHelper, which initStorage sets.
     */
    public void startMultimediaLoad(PPIssue issue) {
        List<String> names = issue.getAttributeValues();
        String contents = issue.getContents();
        if (!StringUtils.isEmpty(contents)) {
            names.add(0, contents);
        }
        int currentCount = countDownloadedParts();

        if (names.size() > currentCount) {
            downloadTask = new PartLoaderTask(service, contents, issue, storageHelper, this, names);
            downloadTask.execute();
        }
    }

    /**
     * Returns without any change for a null issue or one missing its publication id, gallery id or
     * parts. Otherwise it rebuilds the queues, stores the total size as the issue's timestamp and
     * starts the worker even when offline. Progress is updated only when connected and something
     * is queued.
     */
    public synchronized void setIssue(PPIssue newIssue) {
        DebugAssertions.assertNotNull(newIssue);
        if (newIssue == null || newIssue.getPublicationId() == null || newIssue.getGalleryId() == null || newIssue.getParts() == null) {
            return;
        }
        issue = newIssue;
        fileStore.prepareIssue(issue);
        buildQueues(issue);
        issue.setTimestamp(computeTotalSize(issue));
        startWorkerIfIdle();
        if (!ReaderApplication.getApp().isConnected()) {
            return;
        }
        if (queue.size() > 0) {
            notifyUpdate();
        }
    }

    /**
     * The size check runs on its own thread while the part search starts, so no order between the
     * two is fixed.
     */
    public void beginDownload(PPIssue newIssue) {
        warned = false;
        checkWarningSize(newIssue);
        startPartSearch(newIssue);
    }

    /**
     * Called from setIssue and from each PartLoaderTask progress step on the main thread; does
     * nothing until an issue is set.
     */
    void notifyUpdate() {
        if (issue == null) {
            return;
        }
        long totalSize = computeTotalSize(issue);
        Map<String, Integer> existingSizes = getExistingPartSizes();
        Map<String, Long> currentSizes = getCurrentSizes();
        updateProgress(totalSize, existingSizes, currentSizes);
        if (isComplete(existingSizes, currentSizes)) {
            checkDownloadRequired((int) totalSize);
        }
        // The callback from reset runs once, on the first update after it.
        if (pendingCallback != null) {
            pendingCallback.execute();
            pendingCallback = null;
        }
    }

    public synchronized void addListener(PageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Folio issues and issues with assets are left untouched.
     */
    public void setIssueIfReady(PPIssue newIssue) {
        if (newIssue == null) {
            return;
        }
        if (newIssue.isFolio() || newIssue.hasAssets()) {
            return;
        }
        setIssue(newIssue);
    }

    /**
     * Here the contents name is added last, whereas startMultimediaLoad puts it first. With no
     * names at all, the empty result is delivered at once on the calling thread.
     */
    public void startPartSearch(PPIssue newIssue) {
        List<String> parts = newIssue.getAttributeValues();
        String defaultPart = newIssue.getContents();
        if (!StringUtils.isEmpty(defaultPart)) {
            parts.add(defaultPart);
        }
        if (parts.isEmpty()) {
            onSizesLoaded(newIssue, new HashMap<String, Long>());
        } else {
            searchTask = new PartSearchTask(this, service, newIssue, parts);
            searchTask.execute();
        }
    }

    /**
     * First clears UI progress and listeners, then cancels both tasks and keeps callback for the
     * next notifyUpdate. It then stops IssueFiles and empties the queue so the worker ends after
     * its current request. The task fields are read into locals before they are checked and
     * cancelled.
     */
    public void reset(Context context, PendingTask callback) {
        clearProgress();
        clearListeners();

        AsyncTask searchTask = this.searchTask;
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        AsyncTask downloadTask = this.downloadTask;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        pendingCallback = callback;

        IssueFiles cacheManager = fileStore;
        if (cacheManager != null) {
            cacheManager.cancelAll();
            cacheManager.release();
        }
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * The size is cut to whole megabytes by integer division, and only sizes above 20 warn:
     * 25,000,000 bytes give 23 and a warning, while 21,000,000 give 20 and none. Exceptions are
     * logged.
     */
    public void checkWarningSize(final PPIssue issue) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    if (shouldWaitForWifi()) {
                        return;
                    }
                    int ONE_MB = 1024 * 1024;
                    int iSize = computeIssueSize(issue);
                    iSize = iSize / ONE_MB;
                    int sizeThreshold = 20;
                    if (iSize > sizeThreshold) {
                        showSizeWarning(iSize);
                    }
                } catch (Exception ex) {
                    Log.e("Ralsavia", "PPPdfCache.checkForWarningSizeThreshold - Exception", ex);
                }
            }
        };

        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Calls each listener's onPageSelected at most once per beginDownload, when the file name is
     * "001.pp1" or "issue.pp1".
     */
    void onIssueFileReady(String file) {
        if (!warned && (FileUtils.getFileName(file).equals("001.pp1") || FileUtils.getFileName(file).equals("issue.pp1"))) {
            for (PageChangeListener listener : listeners) {
                listener.onPageSelected();
            }

            warned = true;
        }
    }

    public PPIssue getIssue() {
        return issue;
    }

    /**
     * Sums the sizes PartSearchTask kept, not the bytes actually fetched; returns 0 when the map
     * is null or empty.
     */
    public long getDownloadedSize() {
        long total = 0;
        if (sizes != null && !sizes.isEmpty()) {
            for (String fileName : sizes.keySet()) {
                total += sizes.get(fileName);
            }
        }
        return total;
    }

}
