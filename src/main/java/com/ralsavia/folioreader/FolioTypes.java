package com.ralsavia.folioreader;

/**
 * The value sets of the folio format. Values read from the folio XML are matched upper-cased
 * against the constant names (XmlUtils.getEnumAttribute).
 */
public final class FolioTypes {

    private FolioTypes() {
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

    public enum HorizontalAlignment {
        PP_IMAGE_OVERLAY_LEFT, PP_IMAGE_OVERLAY_CENTERHORIZONTAL, PP_IMAGE_OVERLAY_RIGHT
    }

    public enum VerticalAlignment {
        PP_IMAGE_OVERLAY_TOP, PP_IMAGE_OVERLAY_CENTERVERTICAL, PP_IMAGE_OVERLAY_BOTTOM
    }
}
