/*
 * One shared instance, pointed at the open issue by prepareIssue, maps part names to files in that
 * issue's folder and turns pages into bitmaps. Pages reach the worker in two ways: schedule serves
 * views, with pending keys stopping duplicate work; the priority queue of PartRenderRequests
 * serves PdfCache, and each submitted renderNext takes the head. Results go into the memory cache
 * under keys from buildFileName, or into an image file for PageRenderRequests, and views are told
 * to redraw through postInvalidate. stop and prepare gate all new work, and release drops queued
 * work and bitmaps.
 */
package app.pdfcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.issue.cache.IssueFeedParser;
import app.log.Logger;
import app.reader4.ReaderApplication;
import app.reader4.ReaderScreen;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pageview.PageView;

/**
 * The files of the open PDF issue: where its part files lie (under ImageCache's issue root), how
 * a downloaded part is unpacked, and the page bitmaps rendered from them (android PdfRenderer) on
 * one low-priority worker, kept in a memory cache. Each part (a PDF) holds the pages from its
 * first page on. Views are told to redraw when a bitmap they asked for is ready.
 */
public class IssueFiles {

    private static IssueFiles instance;

    /**
     * A single thread, so worker renders run one at a time in the order they were submitted;
     * minimum priority leaves the CPU to the UI.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "IssueFiles");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });
    /**
     * Limited to an eighth of the heap in bytes, since sizeOf counts bytes. For example, a 256 MB
     * heap gives 32 MB, room for eight 1000 x 1000 ARGB_8888 pages of 4 MB each.
     */
    private final LruCache<String, Bitmap> bitmaps =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * Guarded by its own lock and kept in falling priority order; renderNext always takes index 0.
     */
    private final List<PartRenderRequest> queue = new ArrayList<>();
    /**
     * Holds the keys handed to schedule that have not finished yet, so the same page at the same
     * size is never rendered twice at once.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds pages whose scheduled renders are dropped when they reach the worker; a new request
     * for the page removes it again.
     */
    private final Set<Integer> skippedPages = Collections.synchronizedSet(new HashSet<>());

    /**
     * Volatile because the worker reads it while the main thread may replace it.
     */
    private volatile PPIssue issue;
    private PdfCache pdfCache;
    private volatile boolean stopped;
    /**
     * These counters change only under this object's lock, and nothing resets them.
     */
    private int finishedDownloads;
    private int failedDownloads;

    public static synchronized IssueFiles getInstance() {
        if (instance == null) {
            instance = new IssueFiles();
        }
        return instance;
    }

    // Keys and files

    private static String safe(Object value) {
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "a/b c" gives "a_b_c"; null becomes "null".
        return String.valueOf(value).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Drops any query, then keeps what follows the last slash. "parts/012.pp1?v=2" gives
     * "012.pp1", a name without a slash comes back whole, and null gives an empty string.
     */
    private static String lastSegment(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * File name of a rendered page image: publication, issue, article, page and size, plus the
     * zoom offset when there is one.
     */
    public String buildFileName(String publicationId, String issueNumber, String articleId, int page, int height, int width, PointF offset) {
        // For example, ("pub", "7", "page", 3, 800, 0, null) gives "pub_7_page_3_800x0.png". An
        // offset of (12.7, 40) adds "_12_40", cut to whole pixels.
        StringBuilder name = new StringBuilder()
                .append(safe(publicationId)).append('_').append(safe(issueNumber)).append('_')
                .append(safe(articleId)).append('_').append(page).append('_')
                .append(height).append('x').append(width);
        if (offset != null) {
            name.append('_').append((int) offset.x).append('_').append((int) offset.y);
        }
        return name.append(".png").toString();
    }

    public String buildPageKey(String issueUrl, String issueId, String issueCode, int page, int width, int height, PointF offset) {
        // width goes into buildFileName's height slot, so these names read width x height.
        return buildFileName(issueUrl, issueId, issueCode, page, width, height, offset);
    }

    private File getIssueDir() {
        PPIssue current = issue;
        // Returns null when no issue is open; File(null, name) then makes a path from the bare
        // name.
        return current != null ? new File(ImageCache.getInstance().getIssueRoot(current)) : null;
    }

    public File getPartFile(String fileName) {
        // Only the last segment counts, so a URL, a path and a plain name for the same part all
        // lead to one file.
        return new File(getIssueDir(), lastSegment(fileName));
    }

    public File fileFor(String fileName) {
        return getPartFile(fileName);
    }

    public File getFileFor(String remoteUrl) {
        return getPartFile(lastSegment(remoteUrl));
    }

    // Issue and download state

    public void prepare() {
        // Needed after stop, because schedule and renderNext drop all work while stopped is set.
        stopped = false;
        skippedPages.clear();
    }

    public void prepareIssue(PPIssue newIssue) {
        // Only swaps the issue; the earlier issue's bitmaps and PdfCache stay until released.
        issue = newIssue;
    }

    public synchronized PdfCache createPdfCache(Context context) {
        // Replaces any earlier PdfCache; being synchronized with getCache, only one cache is made
        // when both race.
        pdfCache = new PdfCache(ImageCache.getInstance(), this);
        pdfCache.initStorage(context);
        return pdfCache;
    }

    public synchronized PdfCache getCache(Context context) {
        return pdfCache != null ? pdfCache : createPdfCache(context);
    }

    /**
     * Copies a downloaded part into the issue folder, unzipping it when it is a zip archive, and
     * tells the download about the new file.
     */
    public void unpackPart(FileHelper storageHelper, File downloaded, File issueDir, String url) throws IOException {
        // For a plain file, the copy is named after the URL's last segment.
        File target = new File(issueDir, lastSegment(url));
        if (isZip(downloaded)) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(downloaded))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(issueDir, entry.getName());
                    // An entry whose resolved path does not lie below issueDir is skipped;
                    // appending the separator also excludes issueDir itself.
                    if (!out.getCanonicalPath().startsWith(issueDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // Entries can name subfolders that no directory entry came before, so the
                        // parent folders are made first.
                        out.getParentFile().mkdirs();
                        copy(zip, out);
                    }
                }
            }
        } else {
            try (InputStream in = new FileInputStream(downloaded)) {
                copy(in, target);
            }
        }
        // The field is read once, because release(issue) may clear it from another thread; with no
        // cache, the unpacked file goes unreported.
        PdfCache cache = pdfCache;
        if (cache != null) {
            cache.onIssueFileReady(target.getPath());
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // A zip starts with the bytes "PK"; an empty or one-byte file fails the test and is
            // copied as it is.
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            // read returns -1 at the end of input and never 0 for a non-empty buffer, so the loop
            // stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }

    public synchronized void notifyDownloadResult(boolean success) {
        // A finished part makes PdfCache update, while a failure is only logged with both running
        // totals.
        if (success) {
            finishedDownloads++;
            if (pdfCache != null) {
                pdfCache.notifyUpdate();
            }
        } else {
            failedDownloads++;
            Logger.warning("IssueFiles - part download failed (" + failedDownloads + " failed, " + finishedDownloads + " done)");
        }
    }

    /**
     * Back online: the download of the open issue goes on.
     */
    public void refresh() {
        PdfCache cache = pdfCache;
        PPIssue current = issue;
        // The issue is handed to the cache again only when both a cache and an issue exist and
        // stop has not been called.
        if (cache != null && current != null && !stopped) {
            cache.setIssue(current);
        }
    }

    // Streams

    private void stream(final File file, final String key, final StreamListener listener) {
        // The file is opened on the worker, and the listener is called on the main thread with the
        // stream and a name. The name is the key when the file opened; otherwise the stream is
        // null and the name is "missing: name" or the exception's message. The listener owns the
        // stream, and nothing here closes it.
        worker.execute(() -> {
            InputStream in = null;
            String result = key;
            try {
                if (file.exists()) {
                    in = new FileInputStream(file);
                } else {
                    result = "missing: " + file.getName();
                }
            } catch (IOException e) {
                result = e.getMessage();
            }
            final InputStream stream = in;
            final String name = result;
            ReaderApplication.postToMainThread(() -> listener.onStreamReady(stream, name));
        });
    }

    public void readStream(PPPart part, StreamListener listener) {
        // Looks up the part by its file name and reports that name as given.
        stream(fileFor(part.getFileName()), part.getFileName(), listener);
    }

    public void openPart(PPPart part, StreamListener listener) {
        // Finds the part by its remote URL's last segment and reports the file name.
        File file = getFileFor(part.getRemoteUrl());
        stream(file, file.getName(), listener);
    }

    public void loadPart(PPPart part, StreamListener listener) {
        // Uses the same file as readStream but reports the file name alone.
        File file = fileFor(part.getFileName());
        stream(file, file.getName(), listener);
    }

    // Rendering

    private static Bitmap render(File file, int pageIndex, float scale, Rect region) throws IOException {
        // Each call opens the file and a new PdfRenderer, and both close before returning. An
        // index outside the document gives null.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(pageIndex)) {
                // A region sets the bitmap's size; without one, the whole page is scaled, to at
                // least 1 px each way.
                int width = region != null ? region.width() : Math.max(1, Math.round(page.getWidth() * scale));
                int height = region != null ? region.height() : Math.max(1, Math.round(page.getHeight() * scale));
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
                // Parts the page does not paint come out white rather than transparent.
                bitmap.eraseColor(Color.WHITE);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                if (region != null) {
                    // The page is scaled first, then shifted so the region's corner lands at the
                    // bitmap's origin. Scale 2 with region (100, 50, 500, 350) gives a 400 x 300
                    // bitmap starting at page point (50, 25).
                    matrix.postTranslate(-region.left, -region.top);
                }
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        }
    }

    /**
     * The first page of a PDF file at the given scale; null when it cannot be read.
     */
    public Bitmap renderPage(String filename, float scale, boolean ignoreOutline) {
        try {
            // Always renders the file's first page, index 0.
            return render(new File(filename), 0, scale, null);
        } catch (IOException e) {
            Logger.warning("IssueFiles.renderPage - " + filename + ": " + e.getMessage());
            return null;
        }
    }

    public Bitmap renderRegion(String filename, ImageSize maxSize, Rect region, boolean ignoreOutline) throws IOException {
        // Also renders page 0, at the scale maxSize gives, but read errors go to the caller
        // instead of becoming null.
        return render(new File(filename), 0, maxSize.getScale(), region);
    }

    /**
     * The file holding a page and the page's index in it: the issue's part covering the page
     * (from its first page on); without parts, "issue.pp1" (page n at index n - 1) or the one-page
     * part "001.pp1" for page 1.
     */
    private Object[] locate(int pageNumber) {
        PPIssue current = issue;
        // For example, a part with first page 10 holding page 14 gives index 14 - 1 - 10 = 3; the
        // index never drops below 0.
        PPPart part = current != null && current.getParts() != null && !current.getParts().isEmpty() ? current.getPartAt(pageNumber) : null;
        if (part != null) {
            return new Object[]{getPartFile(part.getFileName()), Math.max(0, pageNumber - 1 - part.getFirstPage())};
        }
        // With no parts, a whole-issue file gives index n - 1. Otherwise each page has its own
        // file, so page 7 is "007.pp1" at index 0.
        File whole = getPartFile("issue.pp1");
        if (whole.exists()) {
            return new Object[]{whole, pageNumber - 1};
        }
        return new Object[]{getPartFile(String.format(Locale.US, "%03d.pp1", pageNumber)), 0};
    }

    /** Renders a page scaled to the given height, or to width when height is 0. */
    private Bitmap renderPageNumber(int pageNumber, int height, int width, PointF offset, int regionWidth, int regionHeight) throws IOException {
        Object[] located = locate(pageNumber);
        File file = (File) located[0];
        int index = (Integer) located[1];
        if (!file.exists()) {
            return null;
        }
        float scale;
        // The file is opened once here to read the page size for the scale, then again in render.
        // openPage throws IllegalArgumentException for an index out of range, and callers catch it
        // as a RuntimeException.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(index)) {
            // Height 800 on a 600 x 842 page gives scale 0.95; with height 0 and width 1000, it
            // gives 1.67.
            scale = height > 0 ? (float) height / page.getHeight() : (float) width / Math.max(1, page.getWidth());
        }
        Rect region = null;
        // A crop is made only with an offset and a positive region size; otherwise the whole page
        // is rendered.
        if (offset != null && regionWidth > 0 && regionHeight > 0) {
            region = new Rect((int) offset.x, (int) offset.y, (int) offset.x + regionWidth, (int) offset.y + regionHeight);
        }
        return render(file, index, scale, region);
    }

    private String pageKey(int pageNumber, int height, int width, PointF offset) {
        PPIssue current = issue;
        // The gallery id fills the issue slot and "page" the article slot. With no issue both ids
        // are empty, giving, for example, "__page_3_800x0.png".
        return buildFileName(current != null ? current.getPublicationId() : "", current != null ? current.getGalleryId() : "", "page", pageNumber, height, width, offset);
    }

    public boolean isPageCached(PPPage page) {
        // Checks only that the page's file exists, not that a bitmap was rendered.
        return ((File) locate(page.getPageNumber())[0]).exists();
    }

    /**
     * A plain light page of the page's proportions, shown until the real page is rendered.
     */
    public Bitmap getPlaceholder(PPPage page) {
        Rect bounds = page != null ? page.getBounds() : null;
        // Missing or empty bounds give 3 x 4. The longer side becomes 200 px, so 600 x 800 gives
        // scale 0.25 and a 150 x 200 bitmap. It is cached by the bounds' size in the same memory
        // cache, and RGB_565 uses two bytes a pixel.
        int width = bounds != null && bounds.width() > 0 ? bounds.width() : 3;
        int height = bounds != null && bounds.height() > 0 ? bounds.height() : 4;
        float scale = 200f / Math.max(width, height);
        String key = "placeholder_" + width + "x" + height;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.rgb(238, 238, 238));
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The page at the view's height, rendered now from its part file when not in memory.
     */
    public Bitmap loadFromDisk(PageView view, PPPage page) {
        // Renders on the calling thread. Views not yet measured get 800 px, and width 0 keeps the
        // key the same one loadBitmap uses for that height.
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 800;
        String key = pageKey(page.getPageNumber(), height, 0, null);
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            try {
                bitmap = renderPageNumber(page.getPageNumber(), height, 0, null, 0, 0);
            } catch (IOException | RuntimeException e) {
                Logger.warning("IssueFiles.loadFromDisk - page " + page.getPageNumber() + ": " + e.getMessage());
            }
            // A failed render is logged and null is returned; nothing is cached, so the next call
            // tries again.
            if (bitmap != null) {
                bitmaps.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The page at the given height from memory; when missing, it is rendered on the worker and
     * the view is redrawn, and null is returned.
     */
    public Bitmap loadBitmap(final PageView view, final PPPage page, final int height, boolean thumbnail, ReaderScreen screen) {
        final int pageNumber = page.getPageNumber();
        final String key = pageKey(pageNumber, height, 0, null);
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Asking again undoes an earlier markSkipped, so the page is rendered this time.
        skippedPages.remove(pageNumber);
        schedule(key, pageNumber, height, 0, null, 0, 0, view);
        return null;
    }

    public NamedBitmap getNamedBitmap(PPPage page, int height, int width, PointF offset) {
        // The width counts only when there is an offset, so without one this finds the bitmaps
        // loadBitmap stores.
        String key = pageKey(page.getPageNumber(), height, offset != null ? width : 0, offset);
        Bitmap bitmap = bitmaps.get(key);
        return bitmap != null ? new NamedBitmap(key, bitmap) : null;
    }

    /**
     * Renders the visible part (the view's size, from offset) of the page scaled to width x
     * height, then redraws the view.
     */
    public void requestZoom(PageView view, PPPage page, PointF offset, int height, int width, ReaderScreen screen) {
        int pageNumber = page.getPageNumber();
        skippedPages.remove(pageNumber);
        String key = pageKey(pageNumber, height, width, offset);
        if (bitmaps.get(key) != null) {
            // The page is already rendered, so only the redraw is needed.
            view.postInvalidate();
            return;
        }
        // The region is the view's size, so only the visible window is rendered at zoom scale. A
        // 1080 x 1920 view gets a 1080 x 1920 bitmap however large the zoomed page is.
        schedule(key, pageNumber, height, width, offset, view.getWidth(), view.getHeight(), view);
    }

    /**
     * Renders of the page still waiting on the worker return without doing anything; one already
     * running finishes.
     */
    public void markSkipped(int pageNumber) {
        skippedPages.add(pageNumber);
    }

    private void schedule(final String key, final int pageNumber, final int height, final int width, final PointF offset,
                          final int regionWidth, final int regionHeight, final PageView view) {
        // Nothing is scheduled while stopped, and add returns false when the key is already
        // pending.
        if (stopped || !pending.add(key)) {
            return;
        }
        worker.execute(() -> {
            try {
                // Checked again on the worker, since stop or markSkipped may have come after
                // scheduling.
                if (stopped || skippedPages.contains(pageNumber)) {
                    return;
                }
                Bitmap bitmap = renderPageNumber(pageNumber, height, width, offset, regionWidth, regionHeight);
                if (bitmap != null) {
                    bitmaps.put(key, bitmap);
                    if (view != null) {
                        view.postInvalidate();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Logger.warning("IssueFiles - page " + pageNumber + " not rendered: " + e.getMessage());
            } finally {
                // Always cleared, so a failed or skipped page can be scheduled again.
                pending.remove(key);
            }
        });
    }

    // Render requests of PdfCache

    public int getRenderCount() {
        synchronized (queue) {
            // Counts waiting PartRenderRequests plus pending scheduled keys.
            return queue.size() + pending.size();
        }
    }

    public void renderQueued(PartRenderRequest request, int priority) {
        synchronized (queue) {
            // A request already queued, compared by equals, is neither added again nor given
            // another worker task.
            if (queue.contains(request)) {
                return;
            }
            int at = 0;
            // The new request goes after every request of equal or higher priority, so in [5, 3,
            // 3] a new 3 goes last and a new 4 goes second.
            while (at < queue.size() && queue.get(at).priority >= priority) {
                at++;
            }
            queue.add(at, request);
        }
        // One worker task is submitted per added request, and each takes whatever is at the head
        // when it runs.
        worker.execute(this::renderNext);
    }

    public void renderImmediate(PartRenderRequest request) {
        synchronized (queue) {
            // Goes to the head without a duplicate check, but still waits for tasks already on the
            // worker.
            queue.add(0, request);
        }
        worker.execute(this::renderNext);
    }

    private void renderNext() {
        PartRenderRequest request;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            request = queue.remove(0);
        }
        // A request taken while stopped is dropped without telling its callback.
        if (stopped) {
            return;
        }
        try {
            if (request instanceof PageRenderRequest) {
                renderToFile((PageRenderRequest) request);
            } else {
                // scale holds the target height, or 800 when it is not positive. The origin goes
                // in as the offset, but with a zero region size no crop is made.
                int height = request.scale > 0 ? request.scale : 800;
                Bitmap bitmap = renderPageNumber(request.pageNumber, height, 0, request.getOrigin(), 0, 0);
                if (bitmap != null) {
                    bitmaps.put(request.key, bitmap);
                    // Only a renderer that is a View is asked to redraw.
                    if (request.getRenderer() instanceof android.view.View) {
                        ((android.view.View) request.getRenderer()).postInvalidate();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.warning("IssueFiles - render of " + request.key + " failed: " + e.getMessage());
            // Only PageRenderRequests have a callback; it hears of the failure on the main thread,
            // wrapped in an IOException.
            if (request instanceof PageRenderRequest) {
                final IOException failure = new IOException(e);
                ReaderApplication.postToMainThread(() -> ((PageRenderRequest) request).getCallback().onDownloadFailed(request.key, failure));
            }
        }
    }

    private void renderToFile(final PageRenderRequest request) throws IOException {
        final File target = ImageCache.getInstance().getBitmapFile(request.key, request.issue);
        Bitmap bitmap = renderPageNumber(request.pageNumber, request.scale, 0, null, 0, 0);
        // A missing page file or image file is reported to the callback as a failure, not thrown
        // as an exception.
        if (bitmap != null && target != null) {
            save(bitmap, target);
            ReaderApplication.postToMainThread(() -> request.getCallback().onFileReady(request.key, target));
        } else {
            ReaderApplication.postToMainThread(() -> request.getCallback().onDownloadFailed(request.key, new IOException("page not available offline")));
        }
    }

    private static void save(Bitmap bitmap, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Without a connection: renders the page from the downloaded part files into the image cache
     * file and hands that file to the callback.
     */
    public void renderOffline(IssueFeedParser request, String fileName, int height, int width, int page, ImageCallback callback) {
        PPIssue requested = request.getIssue();
        // Takes the request's issue only when none is open, so an open issue is not replaced.
        if (requested != null && issue == null) {
            issue = requested;
        }
        PageRenderRequest renderRequest = new PageRenderRequest(fileName, 0, height, callback, requested, page);
        // Jumps ahead of queued PdfCache requests.
        renderImmediate(renderRequest);
    }

    // Release

    public void cancelAll() {
        synchronized (queue) {
            // Drops only waiting PartRenderRequests. renderNext tasks already submitted find the
            // queue empty, and scheduled renders are left alone.
            queue.clear();
        }
    }

    public void clear() {
        // Evicts placeholders too.
        bitmaps.evictAll();
        skippedPages.clear();
    }

    public void stop() {
        // Stays in force until prepare() is called.
        stopped = true;
        cancelAll();
    }

    public synchronized void release() {
        // Does not set stopped, so new requests are still accepted.
        cancelAll();
        clear();
    }

    /**
     * Forgets the issue when it is the open one.
     */
    public synchronized void release(PPIssue closed) {
        // null releases whatever is open; otherwise only the open issue is released. Clearing
        // pdfCache makes getCache build a new one.
        if (closed == null || closed.equals(issue)) {
            release();
            issue = null;
            pdfCache = null;
        }
    }
}
