/*
 * A single-method sink for raw MotionEvents. It returns nothing, so it cannot report whether it
 * consumed the event.
 */
package gestures;

import android.view.MotionEvent;

/**
 * Receives the raw touch events of a view (the PDF reader view hands its events to a
 * ReaderTouchListener through it).
 */
public interface TouchHandler {
    void onTouchEvent(MotionEvent ev);
}
