/*
 * Hands every touch of the view to a GestureDetector built around the given listener and reports
 * the detector's result as consumed or not.
 */
package app.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a page that hands its touches to a gesture listener; without a listener it
 * consumes nothing.
 */
public class TouchDetector implements View.OnTouchListener {

    private final GestureDetector detector;

    public TouchDetector(Context context, GestureDetector.OnGestureListener listener) {
        // A null listener leaves no detector, so onTouch always returns false and the view handles
        // its own touches.
        this.detector = listener != null ? new GestureDetector(context, listener) : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }
}
