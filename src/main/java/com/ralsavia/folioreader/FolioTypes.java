/*
 * Builds a folio document from basePath/Folio.xml with the JDK DOM parser and holds the content
 * stacks read from it, together with the folio's size, orientation, title and default target
 * dimensions. parse creates the object, then read fills every field and creates one ContentStack
 * per contentStack element, injecting each one and marking those with inline content as loaded.
 * Callers then attach listeners with addListener, which registers them with each stack, and follow
 * loading through getProgress and getDownloadSize. The nested enums are the value sets the other
 * folio classes use.
 */
package com.ralsavia.folioreader;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.issue.PPIssue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.batch.XmlUtils;
import config.LoadStatus;
import issue.IssueInjector;
import overlay.OverlayListener;

/**
 * A folio document (the root of its data tree: its children are the content stacks, in reading
 * order), and the value sets of the folio format. Values read from the folio XML are matched
 * upper-cased against the constant names (XmlUtils.getEnumAttribute).
 *
 * The Folio.xml read here: {@code <folio id width height orientation>} with an optional
 * {@code <metadata><title>}, optional {@code <targetDimensions><targetDimension narrowDimension
 * wideDimension/>}, and {@code <contentStacks>} of {@code <contentStack id url ...>} elements, read
 * by ContentStack. A stack whose content is in the document is loaded; one without content is
 * loaded later from its url.
 */
public final class FolioTypes extends BaseOverlayData {

    private static final String TAG = "FolioReader";

    private final PPIssue issue;
    private final Uri baseUri;
    private final String basePath;
    /**
     * The stacks in document order; a stack's position in this list is its page index, and all
     * three list getters hand out this same list.
     */
    private final List<ContentStack> stacks = new ArrayList<ContentStack>();
    /**
     * The listeners added through addListener; this list exists only to stop the same listener
     * from being registered twice with the stacks.
     */
    private final List<OverlayListener> listeners = new ArrayList<OverlayListener>();
    private String title = "";
    private int width;
    private int height;
    private int defaultNarrowDimension;
    private int defaultWideDimension;
    /**
     * Stays ALWAYS when the folio gives no orientation.
     */
    private Orientation orientation = Orientation.ALWAYS;

    /**
     * @param issue    the issue the folio belongs to
     * @param baseUri  the address the folio was loaded from; external links resolve against it
     * @param basePath the local folder of the folio; each stack's files are in basePath/stackId
     */
    public FolioTypes(PPIssue issue, Uri baseUri, String basePath) {
        super();
        this.issue = issue;
        // A null address becomes Uri.EMPTY, so getBaseUri never returns null.
        this.baseUri = baseUri != null ? baseUri : Uri.EMPTY;
        this.basePath = stripSlash(basePath);
    }

    /**
     * Reads basePath/Folio.xml.
     */
    public static FolioTypes parse(PPIssue issue, Uri baseUri, String basePath) throws Exception {
        FolioTypes folio = new FolioTypes(issue, baseUri, basePath);
        // The file is read from the slash-stripped path, so a folder given as a/b/ reads
        // a/b/Folio.xml.
        File file = new File(folio.basePath, "Folio.xml");
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // A missing file or a parse error propagates as an exception, so no half-read folio is
        // returned.
        Document document = builder.parse(file);
        folio.read(document.getDocumentElement());
        return folio;
    }

    private static String stripSlash(String path) {
        String result = path == null ? "" : path;
        // Trailing slashes are removed one at a time, keeping a lone root slash: 'a/b//' becomes
        // 'a/b', '/' stays '/', and null becomes the empty string.
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private void read(Element root) {
        id = root.getAttribute("id");
        width = XmlUtils.getIntAttribute(root, "width", 0);
        height = XmlUtils.getIntAttribute(root, "height", 0);
        orientation = (Orientation) XmlUtils.getEnumAttribute(root, "orientation", Orientation.ALWAYS, Orientation.class);
        // The defaults start from the page size: width 1024 and height 768 give narrow 768 and
        // wide 1024.
        defaultNarrowDimension = Math.min(width, height);
        defaultWideDimension = Math.max(width, height);

        Element targetDimensions = (Element) root.getElementsByTagName("targetDimensions").item(0);
        if (targetDimensions != null) {
            Element targetDimension = (Element) targetDimensions.getElementsByTagName("targetDimension").item(0);
            if (targetDimension != null) {
                // Only the first targetDimension is read, and each of its attributes replaces its
                // default only when present.
                setHasTargetDimension(true);
                defaultNarrowDimension = XmlUtils.getIntAttribute(targetDimension, "narrowDimension", defaultNarrowDimension);
                defaultWideDimension = XmlUtils.getIntAttribute(targetDimension, "wideDimension", defaultWideDimension);
            }
        }
        // A missing side takes the defaults instead: with no width and a target dimension of 768
        // by 1024, the folio becomes 768 wide and 1024 high; with neither sizes nor a target
        // dimension, all four values stay 0.
        if (width == 0 || height == 0) {
            width = defaultNarrowDimension;
            height = defaultWideDimension;
        }

        Element metadata = (Element) root.getElementsByTagName("metadata").item(0);
        if (metadata != null) {
            title = XmlUtils.getStringValue(metadata, "title", "", true);
        }
        // The issue's title is used only when the metadata has no title or a blank one.
        if (XmlUtils.isBlank(title) && issue != null && issue.getTitle() != null) {
            title = issue.getTitle();
        }

        // getElementsByTagName finds contentStack elements at any depth, in document order.
        NodeList list = root.getElementsByTagName("contentStack");
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            String stackId = element.getAttribute("id");
            if (XmlUtils.isBlank(stackId)) {
                // A stack without an id is named by its position counted from 1, so the third one
                // becomes stack3.
                stackId = "stack" + (i + 1);
            }
            ContentStack stack = new ContentStack(stackId, element.getAttribute("url"), defaultNarrowDimension, defaultWideDimension, this, element);
            // The stack is injected before it gets its page index and load status.
            IssueInjector.inject(stack);
            stack.setPageIndex(i);
            // Inline content marks the stack as loaded now; the others keep the status
            // ContentStack starts them with and are loaded from their url later.
            if (element.getElementsByTagName("content").getLength() > 0) {
                stack.setLoadStatus(LoadStatus.LOADED);
            }
            stacks.add(stack);
        }
        Log.d(TAG, String.format("FolioTypes.parse - %d stacks in folio %s", stacks.size(), id));
    }

    @Override
    public List<ContentStack> getChildren() {
        return stacks;
    }

    public List<ContentStack> getStacks() {
        return stacks;
    }

    public List<ContentStack> getPages() {
        return stacks;
    }

    /**
     * Returns -1 for a stack that is not in this folio.
     */
    public int indexOf(ContentStack stack) {
        return stacks.indexOf(stack);
    }

    /**
     * The stack with the given id, or null.
     */
    public ContentStack findPage(String name) {
        // Searches linearly: when ids repeat, the first stack with the id wins, and a null id
        // finds nothing.
        if (name != null) {
            for (ContentStack stack : stacks) {
                if (name.equals(stack.getStackId())) {
                    return stack;
                }
            }
        }
        return null;
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public Uri getBaseUri() {
        return baseUri;
    }

    @Override
    public String getBasePath() {
        return basePath;
    }

    @Override
    public int getDefaultNarrowDimension() {
        return defaultNarrowDimension;
    }

    @Override
    public int getDefaultWideDimension() {
        return defaultWideDimension;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * The share of stacks loaded, in percent (100 for a folio without stacks).
     */
    public int getProgress() {
        if (stacks.isEmpty()) {
            return 100;
        }
        int loaded = 0;
        for (ContentStack stack : stacks) {
            if (stack.getLoadStatus() == LoadStatus.LOADED) {
                loaded++;
            }
        }
        // Integer division rounds down: 1 of 3 stacks loaded gives 33, and 3 of 4 gives 75.
        return loaded * 100 / stacks.size();
    }

    /**
     * The bytes of all stack downloads.
     */
    public long getDownloadSize() {
        long size = 0;
        for (ContentStack stack : stacks) {
            // Every stack's total is added, whether or not it has loaded.
            size += stack.getDownloadTotalBytes();
        }
        return size;
    }

    /**
     * Registers the listener with every stack.
     */
    public void addListener(OverlayListener listener) {
        // A listener that was already added is ignored, so each stack gets it only once; it
        // reaches the stacks present now, and parse has created all of them.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            for (ContentStack stack : stacks) {
                stack.addListener(listener);
            }
        }
    }

    /**
     * Removes the listener from every stack.
     */
    public void clearListener(OverlayListener listener) {
        // The listener is removed from every stack even if it was never added here.
        listeners.remove(listener);
        for (ContentStack stack : stacks) {
            stack.removeListener(listener);
        }
    }

    /**
     * What a rendition's file holds: a picture, a web page, or a PDF page.
     */
    public enum ContentType {
        RASTER, WEB, PDF
    }

    /**
     * What a rendition of an asset is for.
     */
    public enum RenditionType {
        CONTENT, THUMBNAIL, SCRUBBER
    }

    /**
     * The device orientations a stack is shown in.
     */
    public enum Orientation {
        ALWAYS, PORTRAIT, LANDSCAPE
    }

    /**
     * When a stack scrolls smoothly instead of page by page.
     */
    public enum ScrollMode {
        NEVER, ALWAYS, PORTRAIT, LANDSCAPE
    }

    /**
     * How far a page's content is brought to life: not shown, shown, or shown with its overlays
     * running.
     */
    public enum ZoomMode {
        /**
         * The order of the constants is the index that ContentStackView.applyZoom maps from: 0 is
         * None, up to 3 for ContentActive.
         */
        None, ContentInvisible, ContentVisible, ContentActive
    }

    /**
     * How the actions of a group run: one after the other, or all at once.
     */
    public enum GroupType {
        SEQUENCE, PARALLEL
    }

    /**
     * The swipe a swipe trigger listens for.
     */
    public enum GestureType {
        VERTICALSWIPE, HORIZONTALSWIPE
    }

    /**
     * How an overlay scales with its page: keeping its aspect ratio, or stretched to both sides.
     */
    public enum ScalingBehavior {
        ISOMORPHIC, ANISOMORPHIC
    }

    /**
     * The three horizontal placements: left, centred and right.
     */
    public enum HorizontalAlignment {
        PP_IMAGE_OVERLAY_LEFT, PP_IMAGE_OVERLAY_CENTERHORIZONTAL, PP_IMAGE_OVERLAY_RIGHT
    }

    /**
     * The three vertical placements: top, centred and bottom.
     */
    public enum VerticalAlignment {
        PP_IMAGE_OVERLAY_TOP, PP_IMAGE_OVERLAY_CENTERVERTICAL, PP_IMAGE_OVERLAY_BOTTOM
    }
}
