/*
 * Callbacks for stack and overlay events. onChange makes sure that onDownloadEvent always runs on
 * the main thread, whatever thread raised the event. onEvent is an optional hook that does nothing
 * by default.
 */
package overlay;

import android.os.Handler;
import android.os.Looper;

/**
 * Told of the events of a content stack (load status and download progress: "Status",
 * "DownloadProgress", "AlreadyDownloaded") and of changes of an overlay.
 */
public interface OverlayListener {

    void onDownloadEvent(String event);

    /**
     * A content stack's event, on the main thread (the listeners change views): a download's
     * progress comes from its worker thread.
     */
    default void onChange(String event) {
        // Already on the main thread, so the event is delivered at once, before onChange returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onDownloadEvent(event);
        } else {
            // From any other thread the call is posted to the main looper, so it runs later, after
            // onChange has returned.
            new Handler(Looper.getMainLooper()).post(() -> onDownloadEvent(event));
        }
    }

    /**
     * An overlay changed (eventType may be null).
     */
    default void onEvent(String eventType) {
    }
}
