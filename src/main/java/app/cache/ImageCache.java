/*
 * Caches downloaded files and page images on disk and reports them to ImageCallback listeners on
 * the main thread. loadImage returns a page PNG already stored in the issue directory; otherwise
 * it pushes a CacheRequest onto a stack that one worker thread downloads, stores and reports, or
 * it hands offline rendering to IssueFiles. resolveFile names each URL entry after its stored
 * timestamp plus the URL, keeps HTTP cache headers in a sidecar .ppfileinfo file, revalidates
 * stale entries with conditional requests and unpacks zip downloads. getCachedUrlAsync runs
 * resolveFile on a five-thread pool and merges callbacks for the same URL through a shared map.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.stetho.urlconnection.StethoURLConnectionManager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpConnectionFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.reader4.ReaderApplication;
import app.archive2.ArchiveRepository;
import app.mainthread.MainThreadFactory;
import reader.http.HttpCacheHeaders;
import app.issue.cache.IssueFeedParser;
import app.issue.cache.IssueFetcher;
import app.log.DebugAssertions;
import app.log.Logger;
import app.pdfcache.IssueFiles;
import com.ralsavia.android.weinmagazinde.R;
import storage.StorageManager;
import app.text.StringUtils;

public class ImageCache {

    /**
     * Set only by getOrCreateInstance; getInstance reads it without creating one.
     */
    private static volatile ImageCache instance;

    IssueFetcher listener;
    /**
     * Injected through CacheInjector; resolveFilesDir dereferences it, so getIssueRoot,
     * getModelDirectory, getIssueFilePath and getEncryptedFilePath need it set first.
     */
    StorageManager configuration;

    private final Context context;
    private final FileHelper fileStorage;
    /**
     * Reassigned by ensureCacheDirectory on every instance lookup; it is the base for issue
     * images, .ppfileinfo sidecars and URL entries.
     */
    private File cacheDir;

    private @Nullable
    StethoURLConnectionManager createConnectionManager(String url, HttpURLConnection connection) {
	    return null;
    }

    /**
     * Performs one getCachedUrlAsync download on the pool, then reports to every callback that
     * joined the URL's list while it ran.
     */
    private class DownloadTask implements Runnable {
        private final String url;
        /**
         * Seconds an entry may age before resolveFile refreshes it; copied into the request's
         * timeout.
         */
        private final int maxAge;

        DownloadTask(String url, int maxAge) {
            this.url = url;
            this.maxAge = maxAge;
        }

        /**
         * Each callback gets onDownloadFailed when there is an exception or no file, so a null
         * file with no exception still reports failure with a null exception.
         */
        private void notifyCallbacks(List callbacks, Exception exception, File file) {
            if (callbacks != null) {
                Iterator iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    ImageCallback callback = (ImageCallback) iterator.next();
                    if (exception != null || file == null) {
                        callback.onDownloadFailed(url, exception);
                    } else {
                        callback.onFileReady(url, file);
                    }
                }
            }
        }

        @Override
        public void run() {
            Exception exception = null;
            File file = null;
            try {
                // allowDownload is true, so a stale entry may be refreshed over the network when
                // online.
                file = getFileForAge(url, maxAge, true);
            } catch (IOException | NullPointerException e) {
	            exception = e;
	            Log.e("Ralsavia","PPCache.getCachedUrlAsync - error while loading " + url, e);
            }

            Map map = callbacks;
            // This unlocked check only skips the lock when no URL is waiting at all; the remove
            // below still returns null if this URL's list is already gone.
            if (!map.isEmpty()) {
                List callbacks = null;
                // Locks the map, so the remove cannot interleave with a caller joining or creating
                // the callback list.
                synchronized (ImageCache.this.callbacks) {
	                Logger.debug("Removing callback list for url [" + url + "] - number of urls waiting for callback: " + ImageCache.this.callbacks.size());
	                // Once removed, a later getCachedUrlAsync for the same URL starts a new list
	                // and a new task instead of joining this finished one.
	                callbacks = ImageCache.this.callbacks.remove(url);
                }
                
                final Exception fException = exception;
                final File fFile = file;
                final List fCallbacks = callbacks;

	            // Callbacks run on the main thread, not on the pool thread that downloaded.
	            MainThreadFactory.getInstance().post(() -> {
		            notifyCallbacks(fCallbacks, fException, fFile);
	            });
            }
        }
    }

    /**
     * Sole consumer of pendingRequests, so page downloads run one at a time on this thread.
     */
    private class RequestWorker implements Runnable {
        @Override
        public void run() {
            // Exceptions are logged and the loop carries on; it ends only when the thread's
            // interrupt flag is found set.
            do {
                try {
                    // The emptiness check happens under the lock, so a push cannot land between the
                    // check and wait().
                    synchronized (pendingRequests) {
                        if (pendingRequests.isEmpty()) {
                            pendingRequests.wait();
                        }
                    }
                    // Emptiness is checked again after waking, because notifyAll or another
                    // consumer may leave nothing to pop.
                    if (!pendingRequests.isEmpty()) {
                        // The stack yields the most recently pushed request first, so newer
                        // requests are served before older ones.
                        CacheRequest request = (CacheRequest) pendingRequests.pop();
                        if (request != null) {
                            processServerRequest(request);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Ralsavia","PPPdfCache.processRequests - exception while processing ",e);
                }
            } while (!Thread.interrupted());

            // Clearing the field lets the next startWorker build a fresh thread, since a finished
            // thread cannot be restarted.
            workerThread = null;
        }
    }

    /**
     * Uses the application object as the context.
     */
    protected ImageCache() {
        this(ReaderApplication.getApp());
    }

    /**
     * The context is used only when the first instance is built; later calls ignore it and return
     * the existing one.
     */
    public static ImageCache getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        // Runs on each lookup, so a cache directory removed at runtime is created again.
        instance.ensureCacheDirectory();
        return instance;
    }

	/**
	 * Requires a prior getOrCreateInstance, because instance is dereferenced directly.
	 */
	public static ImageCache getInstance() {
		instance.ensureCacheDirectory();
		return instance;
	}

    protected ImageCache(Context context) {
	     // 30 * 60 = 1800 seconds, the same age getCachedUrl passes.
	     this.cacheTtlSeconds = 30 * 60;
	     this.poolSize = 5;
	     // Five fixed threads shared by DownloadTask jobs and loadImageAsync work.
	     this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
	     this.pendingRequests = new Stack<>();
	     // Single calls are thread-safe, but check-then-put sequences still lock the map
	     // explicitly.
	     this.callbacks = Collections.synchronizedMap(new HashMap<>()); // Create thread-safe map

	     // The context must be set before ensureCacheDirectory, which reads its files directory.
	     this.context = context;
	     this.fileStorage = new FileHelper(context);
        // Pre-create cache directory on initialization
        ensureCacheDirectory();
    }

    /**
     * Uses the external directory from the configuration when storage permission is granted,
     * otherwise the app's internal files directory.
     */
    private File resolveFilesDir() {
	    File result;
	    if (configuration.hasStoragePermissions(context)) {
		    result = configuration.getExternalDir(true);
	    } else {
		    result = context.getFilesDir();
	    }
		DebugAssertions.assertNotNullWithMessage(result, "PPCache.checkCacheDirectory - An error occurs creating the files directory");
	    return result;
    }

	/**
	 * Returns the If-None-Match value stored with the entry, or null when the entry has no
	 * headers.
	 */
	private String ifNoneMatchHeader(HttpCacheHeaders cacheInfo) {
		return cacheInfo != null ? cacheInfo.get("If-None-Match") : null;
	}

	private String etagHeader(HttpURLConnection connection) {
		return connection.getHeaderField("ETag");
	}

	/**
	 * Sidecar JSON holding the entry's HTTP cache headers, named after the sanitised key plus
	 * .ppfileinfo, directly in cacheDir.
	 */
	public File getFileInfoFile(String key) {
        return new File(cacheDir, FileUtils.toFileName(key) + ".ppfileinfo");
    }

    /**
     * Same location as getBitmapFile, but as a string; for example cacheDir /f/cache, publication
     * P, gallery G gives /f/cache/P/G/ followed by the sanitised key.
     */
    public String getBitmapPath(PPIssue issue, String bitmapKey) {
        return getIssueDirectory(issue) + FileUtils.toFileName(bitmapKey);
    }

    /**
     * Like getBitmapPath but under the files directory from resolveFilesDir instead of cacheDir.
     */
    public String getIssueFilePath(PPIssue issue, String bitmapKey) {
        return getIssueRoot(issue) + FileUtils.toFileName(bitmapKey);
    }

    /**
     * The trailing slash lets callers append a file name directly.
     */
    public String getIssueDirectory(PPIssue issue) {
        return cacheDir + "/" + issue.getPublicationId() + "/" + issue.getGalleryId() + "/";
    }

    public String getIssueRoot(PPIssue issue) {
		String base = resolveFilesDir() + "/" + issue.getPublicationId() + "/" + issue.getGalleryId() + "/";
        return base;
    }

    /**
     * Nests by issue number where the PPIssue paths nest by gallery id.
     */
    public String getModelDirectory(IssueModel model) {
        String dir = resolveFilesDir() + "/";
        dir += model.getPublicationId() + "/";
        dir += model.getIssueNumber() + "/";
        return dir;
    }

    /**
     * For example, issue root /ext/P/G/ and params q give /ext/P/G/ plus the sanitised q plus
     * .enc.
     */
    public String getEncryptedFilePath(PPIssue issue, String requestUrlInitParams) {
        StringBuilder path = new StringBuilder();
        path.append(getIssueRoot(issue));
        path.append(FileUtils.toFileName(requestUrlInitParams));
        path.append(".enc");
        return path.toString();
    }

    /**
     * Downloads the entry and, for zip keys, unpacks it, returning the unpacked file's entry, or
     * null when unpacking yields no file.
     */
    private LocalCacheFile fetchToCache(CachedUrlRequest request, LocalCacheFile existing) throws IOException {
	    String key = request.getUrl();
        HttpURLConnection connection = request.getConnection();
        StethoURLConnectionManager stethoManager = createConnectionManager(request.getUrl(), connection);
        // CachedFileDownloader receives the existing entry along with the request.
        LocalCacheFile cacheFile = new CachedFileDownloader().download(request, existing);

        if (FileUtils.isZipArchive(key)) {
            cacheFile = storeDownloadedEntry(request, cacheFile);
        }

        finishConnection(stethoManager);
        return cacheFile;
    }

    private void finishConnection(StethoURLConnectionManager stethoManager) throws IOException {
        if (stethoManager != null) {
            stethoManager.postConnect();
        }
    }

    /**
     * The absolute path goes in the first argument and the file argument is null, matching
     * notifyFileReady.
     */
    private static void notifyRequestSuccess(CacheRequest request, File file) {
        request.getCallback().onFileReady(file.getAbsolutePath(), null);
    }

    /**
     * Both arguments are null, so the listener gets no URL or cause.
     */
    private static void notifyRequestFailure(CacheRequest request) {
        request.getCallback().onDownloadFailed(null, null);
    }

    /**
     * Synchronized, so concurrent enqueue calls cannot build or start two worker threads.
     */
    private synchronized void startWorker() {
        if (this.workerThread == null) {
            this.workerThread = new Thread(new RequestWorker());
            // NORM_PRIORITY + 5 = 5 + 5 = 10, the highest thread priority.
            this.workerThread.setPriority(Thread.NORM_PRIORITY + 5);
        }
        // Starts the thread only once; on later calls it is already running or has finished.
        if (this.workerThread.getState() == Thread.State.NEW) {
            this.workerThread.start();
        }

    }

    /**
     * The worker is started before the push so a thread exists to take the request.
     */
    private void enqueue(CacheRequest request) {
        startWorker();
        synchronized (this.pendingRequests) {
            // CacheRequest keeps Object's identity equals, so only the very same object is
            // skipped; two requests for one file both queue.
            if (!pendingRequests.contains(request)) {
                pendingRequests.push(request);
                // Wakes the worker blocked in wait on the same stack.
                pendingRequests.notifyAll();
            }

        }
    }

    private final int poolSize;
    private final ThreadPoolExecutor executor;

    /**
     * Runs on the worker thread: downloads the bitmap, stores it as the request's file name in the
     * issue directory, and posts one success or one failure to the main thread.
     */
    private void processServerRequest(CacheRequest request) {
        String url = request.getUrl();
        String key = request.getFileName();
        try {
        	Bitmap bitmap = new BitmapCache().downloadBitmap(url);
            if (bitmap != null) {
                putBitmapIntoCache(key, bitmap, request.getIssue());
                File file = getBitmapFile(key, request.getIssue());
                // Success is reported only if the stored file is actually on disk after the write.
                if (file != null && file.exists()) {
					// Returning here keeps the failure notice below from also being posted.
					ReaderApplication.postToMainThread(() -> notifyRequestSuccess(request, file));
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("Ralsavia","PPCache.processServerRequest - Exception loading Bitmap from url: " + e);
        }
		// Reached for a null bitmap, a missing file or any exception.
		ReaderApplication.postToMainThread(() -> notifyRequestFailure(request));
    }

	private void executeRequest(String publicationId, String issueNumber, String articleId, int page, int width, int height, ImageCallback callback, int[] pages) {
        this.loadImage(publicationId, issueNumber, articleId, page, width, height, callback, pages);
    }

    /**
     * Runs the whole loadImage, including its cache check, on a pool thread rather than the
     * caller's.
     */
    public void loadImageAsync(String publicationId, String issueNumber, String articleId, int page, int width, int height, ImageCallback callback, int[] pages) {
            executor.execute(() -> executeRequest(publicationId, issueNumber, articleId, page, width, height, callback, pages));
    }

	/**
	 * Opens a connection and returns its header fields, or an empty map when opening fails.
	 */
	public Map<String, List<String>> fetchHeaders(String url) {
        try {
            return new HttpConnectionFactory().openConnection2(url).getHeaderFields();
        } catch (IOException e) {
            e.printStackTrace();
            return Collections.emptyMap();
        }
    }

	/**
	 * Requests waiting for the worker; its monitor is also what the worker waits on.
	 */
	private final Stack<CacheRequest> pendingRequests;
	/**
	 * Maps a URL to the callbacks waiting for its download; a present key means a DownloadTask for
	 * that URL is pending.
	 */
	private final Map<String, List<ImageCallback>> callbacks;

    private volatile Thread workerThread;
    /**
     * Set to 30 * 60 = 1800 in the constructor.
     */
    private final int cacheTtlSeconds;

    /**
     * True only when the server sent a non-empty ETag equal to the stored If-None-Match value; for
     * example both abc gives true, while a missing ETag counts as changed.
     */
    private boolean isEtagUnchanged(LocalCacheFile file, HttpURLConnection connection) {
        String etag = etagHeader(connection);
        String etagHeader = ifNoneMatchHeader(file.getCacheInfo());
        return !StringUtils.isEmpty(etag) && etag.equals(etagHeader);
    }

    /**
     * Conditional headers are added only for an existing file whose headers carry a nonzero
     * timestamp, so a never-stamped entry is fetched unconditionally.
     */
    private void addCacheHeaders(LocalCacheFile file, HttpURLConnection connection) {
        HttpCacheHeaders cacheInfo = file.getCacheInfo();
        if (file.exists() && cacheInfo != null) {
            if (cacheInfo.getTimestampMillis() != 0) {
                cacheInfo.applyTo(connection);
            }
        }
    }



    /**
     * Returns false when the stored copy can be kept (304, or 200 with an unchanged ETag) and true
     * when the body must be downloaded; any other status throws.
     */
    private boolean downloadUrlToFile(CachedUrlRequest request, LocalCacheFile file) throws IOException {
        HttpURLConnection connection = request.getConnection();
        addCacheHeaders(file, connection);
        // Reading the response code sends the request, so the cache headers must be applied before
        // it.
        int responseCode = connection.getResponseCode();
        if (responseCode == 304) {
            return false;
        } else if (responseCode != 200) {
            throw new IOException("PPCache.downloadUrlToFile - " + connection.getURL() + " - http error code: " + responseCode);
        }
        return !isEtagUnchanged(file, connection);
    }

    /**
     * Answers from the stored PNG when present; otherwise it queues a download or renders offline,
     * and any exception from that step goes to the callback on the calling thread.
     */
    public void loadImage(String publicationId, String issueNumber, String articleId, int page, int width, int height, ImageCallback callback, int[] pages) {

            // 1. check if the file is in cache
            String fileName = IssueFiles.getInstance().buildFileName(publicationId, issueNumber, articleId, page, height, width, null);
        // The parser is built only to obtain the PPIssue whose ids pick the cache directory; it is
        // also passed to renderOffline.
        IssueFeedParser bitmapRequest = new IssueFeedParser();
        bitmapRequest.withResources(publicationId, issueNumber, pages);
	    PPIssue issue = bitmapRequest.getIssue();

	    File file = getBitmapFile(fileName, issue);
        if (file != null && file.exists()) {
			// The callback is posted, so even a cache hit is reported on the main thread.
			ReaderApplication.postToMainThread(() -> notifyFileReady(callback, file));
            return;
        }

        // 2. not cached: queue a download on wifi, or when online and the issue is not archived;
        // otherwise let the issue files produce it
	    ArchiveRepository archive = ReaderApplication.getApp().getArchive();
	    if (archive != null) {
		    try {
			    boolean isArchived = archive.isIssueArchived(publicationId, issueNumber);
			    // Wi-Fi downloads even an archived issue; cellular or other connected networks
			    // download only issues not archived; with no connection, or an archived issue off
			    // Wi-Fi, the page is rendered offline.
			    if (getNetworkType().compareTo("wifi") == 0 || (isNetworkAvailable() && !isArchived)) {
				    String url;
				    url = buildRequestUrl(publicationId, issueNumber, page, width, height);
				    CacheRequest cacheRequest = new CacheRequest(url, fileName, issue, callback);
				    enqueue(cacheRequest);
			    } else {
				    // IssueFiles receives the callback and is responsible for notifying it.
				    IssueFiles.getInstance().renderOffline(bitmapRequest, fileName, height, width, page, callback);
			    }
		    } catch (Exception e) {
			    // Unlike the cache hit, this failure is reported directly on the current thread,
			    // not posted.
			    callback.onDownloadFailed(null, e);
		    }
	    }
    }

    /**
     * True when any network the system lists is connected, not only the active one.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the raw type code of the active network: 1 gives wifi, 9 ethernet, 0 and 2 to 5
     * cellular, any other code unknown; no manager or no active network gives none.
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null) {
            switch (activeNetworkInfo.getType()) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                    return "cellular";
                case 1:
                    return "wifi";
                case 9:
                    return "ethernet";
                default:
                    return "unknown";
            }
        }
        return "none";
    }

    /**
     * Width 800 and height 600 give the fragments width=800, & and height=600; width 800 and
     * height 0 give width=800 with an empty separator and an empty height fragment.
     */
    String buildRequestUrl(String publicationId, String issueNumber, int page, int width, int height) {
	    String width_fragment = width > 0 ? "width=" + width : "";
	    String height_fragment = height > 0 ? "height=" + height : "";

	    String amp = (height == 0 || width == 0) ? "" : "&";

		// The template comes from resources after ServerAddress.fill and takes, in order,
		// publication id, issue number, page, width fragment, separator and height fragment.
		return String.format(app.config2.ServerAddress.fill(context, context.getString(R.string.imageUrlFormat)),
                publicationId, issueNumber, page,
                width_fragment, amp, height_fragment);
    }

    /**
     * The sanitised request name inside the issue directory; the file may not exist yet.
     */
    public File getBitmapFile(String stillRequest, PPIssue ppIssue) {
        String fullBitmapPath = getIssueDirectory(ppIssue);
	    return new File(fullBitmapPath, FileUtils.toFileName(stillRequest));
    }

    /**
     * Uses a 1800-second maximum age.
     */
    public void getCachedUrl(String url, ImageCallback callback) {
        getCachedUrlAsync(url, 30 * 60, callback);
    }

    /**
     * The first caller for a URL creates its callback list and submits a DownloadTask; callers
     * arriving before that task finishes only join the list and return, so one download serves
     * them all.
     */
    public void getCachedUrlAsync(String url, int maxAge, ImageCallback callback) {
	    synchronized (this.callbacks) {
	    List<ImageCallback> callbacks = this.callbacks.get(url);
	    if (callbacks != null) {
		    if (callback != null) {
			    callbacks.add(callback);
	    	}
		    return;
	    }

        List<ImageCallback> newCallbacks = new ArrayList<>();
	    // A null callback is not stored, but the entry is still created and the download still
	    // runs.
	    if (callback != null) {
		    newCallbacks.add(callback);
	    }
	    Logger.debug("Adding callback list for url [" + url + "] - number of urls waiting for callback: " + this.callbacks.size());
	    this.callbacks.put(url, newCallbacks);
	    }

	    Logger.debug("PPCache.getCachedUrlAsync - adding new download task for url " + url + "; active download threads: " + executor.getActiveCount());
        // The task is submitted outside the lock; its own remove is locked, so it cannot miss
        // callbacks added before that point.
        executor.execute(new DownloadTask(url, maxAge));
    }

    /**
     * allowDownload is stored as the request's fromCache flag, which resolveFile requires before
     * any network refresh.
     */
    public File getFileForAge(String url, int maxAge, boolean allowDownload) throws IOException {
        CachedUrlRequest request = new CachedUrlRequest(url);
        request.setTimeoutSeconds(maxAge);
        request.setFromCache(allowDownload);
        return resolveFile(request);
    }

    /**
     * Permits a refresh like getFileForAge but leaves the request's timeout at its default.
     */
    public File getFileForceRefresh(String url) throws IOException {
        CachedUrlRequest request = new CachedUrlRequest(url);
        request.setFromCache(true);
        return resolveFile(request);
    }

    /**
     * Resolves with the request's default timeout and fromCache settings.
     */
    public File getFile(String url) throws IOException {
        return resolveFile(new CachedUrlRequest(url));
    }

    /**
     * Builds the plain entry location from the stored headers, with no network access and no
     * unzipping.
     */
    public File getCacheEntry(String key) {
        HttpCacheHeaders headers = loadFileInfo(key);
        return createEntry(key, headers);
    }

    /**
     * Never returns null: a missing sidecar, or JSON that parses to null, yields fresh empty
     * headers.
     */
    public HttpCacheHeaders loadFileInfo(String key) {
        File infoFile = getFileInfoFile(key);
        HttpCacheHeaders headers = null;
        if (infoFile.exists()) {
            String jsonString = FileUtils.readFileAsString(infoFile.getAbsolutePath());
            headers = HttpCacheHeaders.fromJsonString(jsonString);
        }
        return headers != null ? headers : new HttpCacheHeaders();
    }

    /**
     * Resolves the local entry only, picking the unzipped location for zip keys, without any
     * network access.
     */
    public File getFileForRequest(CachedUrlRequest request) {
        return resolveEntry(request.getUrl(), true);
    }

    /**
     * Like getFileForceRefresh, but connections come from the given factory.
     */
    public File fetchFile(String key, ConnectionFactory factory) throws IOException {
        CachedUrlRequest request = new CachedUrlRequest(key, factory);
        request.setFromCache(true);
        return resolveFile(request);
    }

    /**
     * Loads the entry, refreshes it when stale, allowed by fromCache and online, and for zip keys
     * returns the unzipped location.
     */
    public File resolveFile(CachedUrlRequest request) throws IOException {
        String key = request.getUrl();
        int maxAge = request.getTimeoutSeconds();
        boolean online = isNetworkAvailable();
        LocalCacheFile cacheFile = resolveEntry(key, false);
        // Staleness is judged by LocalCacheFile against the request's timeout in seconds.
        boolean refreshNeeded = cacheFile.isStale(maxAge);

        if (refreshNeeded && request.getFromCache() && online) {
            // The conditional request is sent only for a valid cached entry; an invalid one goes
            // straight to a full download.
            boolean skipDownload = cacheFile.isValidCache() && !downloadUrlToFile(request, cacheFile);
            if (skipDownload) {
                // Touching the entry restarts its age, so it is not treated as stale again until
                // maxAge passes.
                cacheFile.setLastModified(System.currentTimeMillis());
            } else {
                cacheFile = fetchToCache(request, cacheFile);
            }
        }

        // The unzipped path is rebuilt from the current entry's headers, so a refreshed timestamp
        // gives a new location.
        if (FileUtils.isZipArchive(key)) {
            return getUnzippedEntry(key, cacheFile.getCacheInfo());
        }
        return cacheFile;
    }

    /**
     * Unpacks a downloaded zip into the unzipped entry's path, letting FileHelper also receive the
     * sidecar file and the request's finished value.
     */
    private LocalCacheFile storeDownloadedEntry(CachedUrlRequest request, LocalCacheFile downloadedFile) {
        String key = request.getUrl();
        HttpCacheHeaders headers = downloadedFile.getCacheInfo();
        String tempPath = getUnzippedEntry(key, headers).getAbsolutePath();

        File infoFile = getFileInfoFile(key);
        File unzippedFile = fileStorage.unzipFile(tempPath, downloadedFile, infoFile, request.getFinished());

        LocalCacheFile result = null;
        if (unzippedFile != null) {
			String parentPath = unzippedFile.getParent();
	        // A file with no parent gets an empty-path directory instead of a null one.
	        File cacheParent = parentPath == null ? new File("") : new File(parentPath);
	        result = new LocalCacheFile(cacheParent, unzippedFile.getName(), headers);
	        if (headers != null) {
	            // The entry's age starts from the header timestamp rather than the time of
	            // unpacking.
	            result.setLastModified(headers.getTimestampMillis());
	        }
        }
        return result;
    }

    /**
     * The unzipped location is used only when both the key is a zip archive and unzipping is
     * requested.
     */
    public LocalCacheFile resolveEntry(String key, Boolean unzipRequested) {
        HttpCacheHeaders headers = loadFileInfo(key);
        if (FileUtils.isZipArchive(key) && unzipRequested) {
            return getUnzippedEntry(key, headers);
        }
        return createEntry(key, headers);
    }

    /**
     * headers must not be null; the name joins its timestamp and the path, then sanitises the
     * result, inside cacheDir/unzipped.
     */
    public LocalCacheFile getUnzippedEntry(String filePath, HttpCacheHeaders headers) {
        return new LocalCacheFile(cacheDir, "unzipped/" + FileUtils.toFileName(headers.getTimestamp() + filePath), headers);
    }

    /**
     * Prefixing the timestamp means a new timestamp in the sidecar points to a different file
     * name, leaving the old file where it was.
     */
    LocalCacheFile createEntry(String key, HttpCacheHeaders info) {
        return new LocalCacheFile(cacheDir, FileUtils.toFileName(info.getTimestamp() + key), info);
    }

    /**
     * Writes to a temporary file first and renames it into place, so readers never see a partly
     * written image.
     */
    public void putBitmapIntoCache(String key, Bitmap bitmap, PPIssue ppIssue) throws IOException {

        long startTime = System.currentTimeMillis();
        File destDir = new File(getIssueDirectory(ppIssue));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File outputFile = getBitmapFile(key, ppIssue);
        // The random suffix, which may be negative, keeps concurrent writers of the same key from
        // sharing a temporary file, for example name.png.temp-4821.
        File tempFile = new File(String.format("%s.temp%d", outputFile.getAbsolutePath(), new Random().nextInt()));

        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            // 131072 bytes = 128 KiB write buffer.
            BufferedOutputStream bos = new BufferedOutputStream(fos, 131072);

            // PNG is lossless, and Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.close();
            fos.close();

            // File.renameTo may not replace an existing target, so the old file is removed first.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            if (!tempFile.renameTo(outputFile)) {
                Log.e("Ralsavia", "PPCache.putBitmapIntoCache - can't rename " + tempFile.getAbsolutePath() + " to " + outputFile.getAbsolutePath());
            }
            // Clearing the reference keeps the finally block from deleting the file after the
            // rename attempt.
            tempFile = null; // Success, prevent deletion
            Log.v("Ralsavia", "PPCache.putBitmapIntoCache - " + key + " in " + (System.currentTimeMillis() - startTime) + " ms");

        } finally {
            // Reached with the reference still set only when writing threw; the partial file is
            // removed and the exception propagates.
            if (tempFile != null) {
                tempFile.delete();
            }
        }

    }

    /**
     * Passes the absolute path in the first argument and null as the file.
     */
    private static void notifyFileReady(ImageCallback callback, File file) {
        callback.onFileReady(file.getAbsolutePath(), null);
    }

    /**
     * Always rebuilds the path from the current internal files directory, so it is correct even if
     * that directory has moved.
     */
    private void ensureCacheDirectory() {
        cacheDir = new File(context.getFilesDir() + "/cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        DebugAssertions.assertNotNullWithMessage(cacheDir, "PPCache.checkCacheDirectory - An error occurs creating the cache directory");
    }

    File getCacheDirectory() {
        return cacheDir;
    }
}
