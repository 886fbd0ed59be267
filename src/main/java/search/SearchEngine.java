/*
 * Keeps one PDF open for text work, and runs document loads, extraction and searches one after
 * another on a single worker thread, posting results through handlers. setDocument and release
 * only queue their work. hasDocument, isDocReleased and getPageBounds read the shared document
 * state under a lock from the caller's thread. A search opens its own renderer over its own
 * stream, so it never touches the open document. cancel raises a generation counter that running
 * searches compare against.
 */
package search;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageTextContent;
import android.graphics.pdf.models.PageMatchBounds;
import android.graphics.pdf.models.selection.PageSelection;
import android.graphics.pdf.models.selection.SelectionBoundary;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.Logger;
import app.reader4.ReaderApplication;
import pdf.ExtractionCallback;
import textsearch.SearchCallback;

/**
 * The text side of the PDF reader: holds the PDF part the reader shows (one at a time), gives its
 * page sizes, extracts the text under a selection and searches parts for words. Pages and their
 * text are read with the platform PdfRenderer; its text functions exist from Android 15 (API 35)
 * on, so on older systems extraction gives no text and searches find nothing.
 * The work runs on one background thread, in the order it was asked for.
 */
public class SearchEngine {

    /**
     * Characters of context kept on each side of a match in a snippet. For example, a match at 100
     * of length 5 shows the text from 60 to 145.
     */
    private static final int SNIPPET_CHARS = 40;

    /**
     * The single engine, created lazily inside the synchronized getInstance.
     */
    private static SearchEngine instance;

    /**
     * With only one thread, loads, releases, extractions and searches run strictly in the order
     * they were submitted. A close and reopen in setDocument therefore never interleaves with an
     * extraction.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Used by extractTextAsync so that its callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards descriptor, renderer and source, which the worker writes while callers on other
     * threads read them.
     */
    private final Object lock = new Object();
    /**
     * Each search records this value when submitted and stops once it changes. Searches submitted
     * after a cancel record the new value and run normally.
     */
    private final AtomicInteger generation = new AtomicInteger();
    /**
     * Stays null until some getInstance call passes a non-null context. Until then cacheDir falls
     * back to ReaderApplication.getApp().
     */
    private Context context;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private String source;
    /**
     * Touched only on the worker thread. Its parity alternates the copy name: the first load
     * writes document-1.pdf, the second document-0.pdf, the third document-1.pdf again.
     */
    private int loadCount;

    private SearchEngine() {
    }

    /**
     * Synchronized so that two threads can never create two engines.
     */
    public static synchronized SearchEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngine();
        }
        // Only the first non-null context is kept, and it is stored as its application context so
        // that an activity passed in is not held.
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private static boolean hasTextApi() {
        // Used by extract and search to return nothing on older systems instead of calling text
        // methods that are missing there.
        return Build.VERSION.SDK_INT >= 35;
    }

    /**
     * The last path segment of a url or file name, without a query: parts are kept under that
     * name, so a part's url and its file name stand for the same source.
     */
    private static String sourceName(String key) {
        if (key == null) {
            return null;
        }
        // For example, "issues/12/part3.pdf?v=2" becomes "part3.pdf". A key with no slash is kept
        // whole, because lastIndexOf gives -1 and the substring starts at 0.
        int query = key.indexOf('?');
        if (query >= 0) {
            key = key.substring(0, query);
        }
        return key.substring(key.lastIndexOf('/') + 1);
    }

    private File cacheDir() {
        // Falls back to the application object when no context was given to getInstance.
        Context ctx = context != null ? context : ReaderApplication.getApp();
        File dir = new File(ctx.getCacheDir(), "search-engine");
        dir.mkdirs();
        return dir;
    }

    /**
     * A readable file descriptor for the stream: the stream's own one when it reads a file,
     * otherwise one of a copy of it in the cache folder. The stream is closed.
     */
    private ParcelFileDescriptor open(InputStream in, String copyName) throws IOException {
        try {
            if (in instanceof FileInputStream) {
                // dup gives a separate descriptor, so closing the stream in the finally block
                // leaves the returned one open.
                return ParcelFileDescriptor.dup(((FileInputStream) in).getFD());
            }
            // Overwrites any earlier copy of the same name. Since copies are only written on the
            // single worker thread, two writes to one name never overlap.
            File copy = new File(cacheDir(), copyName);
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // Runs on every path, including a failed copy, so the caller's stream is always
            // closed.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void closeDocument() {
        // Takes the lock so that readers see the renderer, descriptor and source all cleared
        // together. The renderer is closed before the file it reads from.
        synchronized (lock) {
            if (renderer != null) {
                renderer.close();
                renderer = null;
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
                descriptor = null;
            }
            source = null;
        }
    }

    // Document

    /**
     * Opens the PDF of the stream as the engine's document, named by key. With force false, a
     * document already open under the same name is kept.
     */
    public void setDocument(final InputStream stream, final String key, final boolean force) {
        // A null stream returns at once without queuing any work.
        if (stream == null) {
            return;
        }
        worker.execute(() -> {
            // Checked on the worker, after earlier queued loads and releases have run, so it sees
            // their result. The unused stream is closed.
            if (!force && hasDocument(key)) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                return;
            }
            // The old document is closed before the new one opens. If the open then fails, the
            // engine is left with no document and isDocReleased is true.
            closeDocument();
            try {
                // The copy and the renderer are made outside the lock, so readers are not held up
                // while a large stream is copied.
                ParcelFileDescriptor fd = open(stream, "document-" + (++loadCount % 2) + ".pdf");
                PdfRenderer opened = new PdfRenderer(fd);
                synchronized (lock) {
                    descriptor = fd;
                    renderer = opened;
                    // Stores the short name so that a later hasDocument call with either the url
                    // or the file name matches.
                    source = sourceName(key);
                }
                Logger.debug("SearchEngine - document " + key + " open, " + opened.getPageCount() + " pages");
            } catch (IOException | RuntimeException e) {
                Logger.warning("SearchEngine - cannot open " + key + ": " + e.getMessage());
            }
        });
    }

    /**
     * Same as setDocument.
     */
    public void loadDocument(InputStream stream, String key, boolean force) {
        setDocument(stream, key, force);
    }

    public boolean hasDocument(String key) {
        synchronized (lock) {
            // Compares short names: with "part3.pdf" open, both "a/part3.pdf" and "part3.pdf?x"
            // match. A null key never matches.
            return renderer != null && source != null && source.equals(sourceName(key));
        }
    }

    public boolean isSourceSet(String key) {
        return hasDocument(key);
    }

    public boolean isDocReleased() {
        // Also true before the first load and after a failed one. A load that is still queued does
        // not count, so right after setDocument this may still be true.
        synchronized (lock) {
            return renderer == null;
        }
    }

    public void release() {
        // Queued on the worker, so the document closes only after all work submitted before it has
        // run.
        worker.execute(this::closeDocument);
    }

    /**
     * The bounds of a page of the document, in PDF points (origin top left).
     *
     * @throws IllegalStateException when no document is open or there is no such page
     */
    public RectF getPageBounds(int pageIndex) {
        // Runs on the caller's thread and waits while the worker holds the lock, for example
        // during an extraction.
        synchronized (lock) {
            if (renderer == null || pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
                throw new IllegalStateException("SearchEngine - no page " + pageIndex);
            }
            // PdfRenderer keeps only one page open at a time, and the lock keeps this call and
            // extract from opening two at once.
            try (PdfRenderer.Page page = renderer.openPage(pageIndex)) {
                return new RectF(0, 0, page.getWidth(), page.getHeight());
            }
        }
    }

    // Text extraction

    /**
     * Extracts, on the engine's thread, the text that runs from the top left to the bottom right
     * corner of the rect (PDF points) on the page, and hands it with the boxes of its lines to the
     * callback on the handler's thread.
     *
     * @param exact true to keep only the lines that lie inside the rect, false for the whole run
     */
    public void extractTextOnHandler(final int pageIndex, final RectF rect, final boolean exact,
                                     final Handler handler, final ExtractionCallback callback) {
        // The text and boxes are built on the worker and handed over only through the posted
        // callback.
        worker.execute(() -> {
            final StringBuilder text = new StringBuilder();
            final ArrayList<Rect> rects = new ArrayList<>();
            extract(pageIndex, rect, exact, text, rects);
            // Posted even when nothing was found, so the caller always gets a result, with empty
            // text and no boxes in that case.
            handler.post(() -> callback.onResult(text.toString(), rects, pageIndex));
        });
    }

    public void extractTextAsync(int pageIndex, RectF rect, boolean exact, ExtractionCallback callback) {
        extractTextOnHandler(pageIndex, rect, exact, mainHandler, callback);
    }

    private void extract(int pageIndex, RectF rect, boolean exact, StringBuilder text, ArrayList<Rect> rects) {
        if (!hasTextApi() || rect == null) {
            return;
        }
        synchronized (lock) {
            // Unlike getPageBounds, a missing document or page gives an empty result rather than
            // an exception.
            if (renderer == null || pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
                return;
            }
            try (PdfRenderer.Page page = renderer.openPage(pageIndex)) {
                // Coordinates are truncated to whole points, so (10.7, 20.2) becomes (10, 20).
                SelectionBoundary start = new SelectionBoundary(new Point((int) rect.left, (int) rect.top));
                SelectionBoundary stop = new SelectionBoundary(new Point((int) rect.right, (int) rect.bottom));
                PageSelection selection = page.selectContent(start, stop);
                if (selection == null) {
                    return;
                }
                for (PdfPageTextContent content : selection.getSelectedTextContents()) {
                    boolean kept = false;
                    for (RectF bounds : content.getBounds()) {
                        // In exact mode, a line box reaching outside the rect is dropped. A
                        // content whose boxes are all dropped gives no text either.
                        if (exact && !rect.contains(bounds)) {
                            continue;
                        }
                        Rect box = new Rect();
                        bounds.round(box);
                        rects.add(box);
                        kept = true;
                    }
                    // A content with no boxes keeps its text in both modes.
                    if (kept || content.getBounds().isEmpty()) {
                        // Pieces are joined by single spaces, with none before the first.
                        if (text.length() > 0) {
                            text.append(' ');
                        }
                        text.append(content.getText());
                    }
                }
            } catch (RuntimeException e) {
                Logger.warning("SearchEngine - extraction on page " + pageIndex + " failed: " + e.getMessage());
            }
        }
    }

    // Search

    /**
     * Searches every page of the PDF in the stream for the query, on the engine's thread; the
     * callback is called on the handler's thread for each page searched, each match and at the
     * end. A cancel stops the search after the page being searched.
     */
    public void search(final Handler handler, final Long searchId, final InputStream stream,
                       final String query, final SearchCallback callback) {
        // Read on the calling thread at submit time, so a cancel made before the worker starts
        // stops the search before its first page.
        final int started = generation.get();
        worker.execute(() -> {
            // With a blank or null query, or on older systems, the stream is closed unread and
            // only onPartFinished is posted.
            if (hasTextApi() && query != null && query.trim().length() > 0) {
                // Each search reads its own copy, always named search.pdf, so the document opened
                // by setDocument is left as it is.
                try (ParcelFileDescriptor fd = open(stream, "search.pdf");
                     PdfRenderer document = new PdfRenderer(fd)) {
                    // The generation is checked before each page, so a cancel lets the current
                    // page finish and no later page is searched or reported.
                    for (int i = 0; i < document.getPageCount() && generation.get() == started; i++) {
                        searchPage(document, i, query.trim(), handler, searchId, callback);
                        // The progress value is the 0-based index of the page just searched.
                        final int progress = i;
                        handler.post(() -> callback.onProgress(searchId, progress));
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.warning("SearchEngine - search failed: " + e.getMessage());
                }
            } else {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            // Posted exactly once per search call, whether it finished, was cancelled or failed.
            // Posts to one handler run in order, so this comes after all of that search's results
            // and progress.
            handler.post(() -> callback.onPartFinished(searchId));
        });
    }

    private void searchPage(PdfRenderer document, final int pageIndex, String query, Handler handler,
                            final Long searchId, final SearchCallback callback) {
        try (PdfRenderer.Page page = document.openPage(pageIndex)) {
            List<PageMatchBounds> matches = page.searchText(query);
            if (matches == null || matches.isEmpty()) {
                return;
            }
            // The text contents are joined with no separator, and snippet reads the match's start
            // index into this joined text.
            StringBuilder pageText = new StringBuilder();
            for (PdfPageTextContent content : page.getTextContents()) {
                pageText.append(content.getText());
            }
            for (PageMatchBounds match : matches) {
                List<RectF> bounds = match.getBounds();
                // Each match's float boxes are rounded to whole-pixel Rects.
                Rect[] rects = new Rect[bounds.size()];
                for (int r = 0; r < rects.length; r++) {
                    rects[r] = new Rect();
                    bounds.get(r).round(rects[r]);
                }
                // The subtitle is null and the query empty because the snippet marks the match
                // itself. The snippet length uses the query's length.
                final SearchResult result = new SearchResult(snippet(pageText, match.getTextStartIndex(), query.length()), null, "", rects);
                handler.post(() -> callback.onResult(result, searchId, pageIndex));
            }
        }
    }

    /**
     * The text around a match, the match itself marked with "<mark>" tags.
     */
    private static String snippet(CharSequence text, int start, int length) {
        // A start past the end gives an empty snippet, while a start equal to the length gives an
        // empty match.
        if (start < 0 || start > text.length()) {
            return "";
        }
        // With text of length 200, start 100 and length 5: end is 105, from 60 and to 145, and
        // both ellipses are added. With start 10, from is 0 and no leading ellipsis appears.
        int end = Math.min(text.length(), start + length);
        int from = Math.max(0, start - SNIPPET_CHARS);
        int to = Math.min(text.length(), end + SNIPPET_CHARS);
        // Runs of whitespace in the context collapse to one space, while the matched text is kept
        // as it is.
        String before = text.subSequence(from, start).toString().replaceAll("\\s+", " ");
        String match = text.subSequence(start, end).toString();
        String after = text.subSequence(end, to).toString().replaceAll("\\s+", " ");
        return (from > 0 ? "…" : "") + before + "<mark>" + match + "</mark>" + after + (to < text.length() ? "…" : "");
    }

    /**
     * Stops the searches running or waiting.
     */
    public void cancel() {
        // Affects only searches submitted before it. Extractions and document loads are not
        // stopped, and the page already being searched finishes.
        generation.incrementAndGet();
    }
}
