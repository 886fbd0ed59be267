/*
 * A full-screen FrameLayout acts as the shadow and holds one inner FrameLayout with the inflated
 * content, placed by margins. show computes those margins from the origin rectangle and the
 * parent's window position, then adds itself to the parent; dismiss removes it. The shown flag
 * makes a repeated show or dismiss do nothing. The delegate hears shown, then hidden and
 * dismissed, in that order.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popover: a layout shown in a box next to a view, over a shadow that covers the screen.
 * Touching the shadow cancels and dismisses it.
 */
public class PopoverView extends FrameLayout {

    /** Told when the popover shows, is cancelled, hides and has gone. */
    public interface PopoverDelegate {
        void onPopoverShown(PopoverView popoverView);

        void onPopoverCancelled(PopoverView popoverView);

        void onPopoverHidden(PopoverView popoverView);

        void onPopoverDismissed(PopoverView popoverView);
    }

    private final FrameLayout popoverLayout;
    private Point contentSize;
    private PopoverDelegate delegate;
    private boolean shown;

    public PopoverView(Context context, int layoutId) {
        super(context);
        popoverLayout = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layoutId, popoverLayout, true);
        addView(popoverLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The clickable content consumes its own taps, so they do not fall through to the shadow's
        // listener and close the popover.
        popoverLayout.setClickable(true);
        setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onPopoverCancelled(this);
            }
            // The cancel is reported before the hidden and dismissed calls that dismiss makes.
            dismiss(true);
        });
    }

    /** The bounds of a view in the coordinates of its window. */
    public static Rect getBounds(View view) {
        // Window coordinates, matching what show subtracts from the origin.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Without a size, width and height are WRAP_CONTENT, a negative constant; the placement below
     * then treats the width as 0 and skips the overflow and clamping checks.
     */
    public void setContentSizeForViewInPopover(Point size) {
        this.contentSize = size;
    }

    public void setDelegate(PopoverDelegate delegate) {
        this.delegate = delegate;
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPopoverBackgroundColor(int color) {
        popoverLayout.setBackgroundColor(color);
    }

    /**
     * Shows the popover in parent, below the origin (window coordinates) or above it when there
     * is no room below. The arrow directions and animation are not used.
     */
    public void show(ViewGroup parent, Rect origin, int arrowDirections, boolean animated) {
        // A second show while shown is ignored, so this view is never added twice.
        if (shown) {
            return;
        }
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        // contentSize must be set before show to have any effect.
        int width = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
        int height = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
        LayoutParams params = new LayoutParams(width, height);
        // Centers the box on the origin in parent coordinates: origin centerX 500, parent x 100
        // and width 200 give left 300.
        int left = origin.centerX() - parentLocation[0] - Math.max(width, 0) / 2;
        int top = origin.bottom - parentLocation[1];
        // Flips the box above the origin when it would overflow the parent's bottom. This needs a
        // laid-out parent and a known height. Example: parent height 800, top 700 and height 200
        // overflow, so top becomes origin.top − parentY − 200, floored at 0.
        if (parent.getHeight() > 0 && height > 0 && top + height > parent.getHeight()) {
            top = Math.max(0, origin.top - parentLocation[1] - height);
        }
        // Keeps the right edge inside the parent; the max with 0 below keeps the left edge inside
        // and wins when the box is wider than the parent.
        if (parent.getWidth() > 0 && width > 0) {
            left = Math.min(left, parent.getWidth() - width);
        }
        params.leftMargin = Math.max(0, left);
        params.topMargin = Math.max(0, top);
        popoverLayout.setLayoutParams(params);
        // Added at full size so the shadow covers the whole parent.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (delegate != null) {
            delegate.onPopoverShown(this);
        }
    }

    public void dismiss(boolean animated) {
        if (!shown) {
            return;
        }
        // Cleared first, so a delegate that calls dismiss again from its callbacks returns early.
        shown = false;
        if (delegate != null) {
            delegate.onPopoverHidden(this);
        }
        // The parent may already be gone if the view was removed elsewhere; the delegate is still
        // told.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (delegate != null) {
            delegate.onPopoverDismissed(this);
        }
    }
}
