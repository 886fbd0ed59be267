/*
 * Mirrors HorizontalGestureListener on the vertical axis, reusing its 300 px/s threshold and its
 * canContentScroll helper with vertical set to true.
 */
package app.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipes of panels laid out one above the other: a fling down goes back, a fling up goes forward,
 * unless the panel's content can still scroll that way (a page is scrolled, not swiped, until it
 * reaches its top or bottom).
 */
public class VerticalGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final BasePanelFragment panel;

    public VerticalGestureListener(BasePanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Keeps the detector tracking the gesture so flings are reported.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that are mostly horizontal, and exact diagonals, return false.
        if (Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        // Positive velocityY is a downward fling; velocityY 600 with velocityX 50 goes back only
        // if the content cannot scroll further up.
        if (velocityY > HorizontalGestureListener.MIN_FLING_VELOCITY
                && !HorizontalGestureListener.canContentScroll(panel, true, -1)) {
            return panel.goBack();
        } else if (velocityY < -HorizontalGestureListener.MIN_FLING_VELOCITY
                && !HorizontalGestureListener.canContentScroll(panel, true, 1)) {
            // goForward returns nothing, so the fling is reported as handled.
            panel.goForward();
            return true;
        }
        return false;
    }
}
