package overlay;

/**
 * Told of the events of a content stack (load status and download progress: "Status",
 * "DownloadProgress", "AlreadyDownloaded") and of changes of an overlay.
 */
public interface OverlayListener {

    void onDownloadEvent(String event);

    /**
     * A content stack's event.
     */
    default void onChange(String event) {
        onDownloadEvent(event);
    }

    /**
     * An overlay changed (eventType may be null).
     */
    default void onEvent(String eventType) {
    }
}
