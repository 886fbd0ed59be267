/*
 * GestureDetector reports flings here. A fling counts only when it is mainly horizontal and faster
 * than the threshold, and canContentScroll lets a scrollable page take the motion first.
 * VerticalGestureListener reuses the threshold and this helper.
 */
package app.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swipes of panels laid out side by side: a fling to the right goes back, a fling to the left goes
 * forward, unless the panel's content can still scroll that way.
 */
public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** Fling speed, in px/s, from which a swipe counts. */
    static final float MIN_FLING_VELOCITY = 300.0f;

    private final BasePanelFragment panel;

    public HorizontalGestureListener(BasePanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Keeps the detector tracking the gesture so flings are reported.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Equal speeds go to neither axis, so an exactly diagonal fling is ignored here.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // With velocityX 500 and velocityY 100 the fling is rightwards and faster than 300, so it
        // goes back if the content is at its start; velocityX 200 swipes nothing.
        if (velocityX > MIN_FLING_VELOCITY && !canContentScroll(panel, false, -1)) {
            return panel.goBack();
        } else if (velocityX < -MIN_FLING_VELOCITY && !canContentScroll(panel, false, 1)) {
            // goForward reports nothing back, so the fling always counts as handled.
            panel.goForward();
            return true;
        }
        return false;
    }

    /**
     * Whether the content shown in the panel (the first child of its view) can still scroll in the
     * direction (negative: towards the start, positive: towards the end).
     */
    static boolean canContentScroll(BasePanelFragment panel, boolean vertical, int direction) {
        View root = panel.getView();
        // Uses the first child when the root is a group with children, otherwise the root itself.
        // The result is null while the panel has no view, which lets the swipe through.
        View content = root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                ? ((ViewGroup) root).getChildAt(0) : root;
        if (content == null) {
            return false;
        }
        return vertical ? content.canScrollVertically(direction) : content.canScrollHorizontally(direction);
    }
}
