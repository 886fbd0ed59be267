package fragmentpager;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Class with utility methods related to {@link androidx.recyclerview.widget.RecyclerView RecyclerView}
 */
public class RecyclerViewUtils {

    /**
     * Finds the first child view that covers the horizontal center of the RecyclerView.
     *
     * @param recyclerView The {@link androidx.recyclerview.widget.RecyclerView}
     *                     to search in. Cannot be null.
     * @return The view on the center of the RecyclerView or null if no match.
     */
    @Nullable
    public static View findChildAtCenterX(RecyclerView recyclerView) {
        // Children are scanned in index order and the first whose span contains the center wins,
        // so on an exact shared edge the earlier child is returned.
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View view;
            for (int i = 0; i < childCount; i++) {
                view = recyclerView.getChildAt(i);
                if (isChildCenteredX(recyclerView, view)) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Finds the first child view that covers the horizontal center of the RecyclerView.
     *
     * @param recyclerView The {@link androidx.recyclerview.widget.RecyclerView}
     *                     to search in. Cannot be null.
     * @return The adapter position of the view on the center of the RecyclerView, if there is not a child in
     * the center, it will return the amount of child views.
     */
    public static int getCenterChildPositionX(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View view;
            for (int i = 0; i < childCount; i++) {
                view = recyclerView.getChildAt(i);
                if (isChildCenteredX(recyclerView, view)) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), for
                    // example for a child that is being removed.
                    return recyclerView.getChildAdapterPosition(view);
                }
            }
        }

        // With no centered child this returns a count, not an adapter position. The count can
        // still equal a real position, e.g. 3 with three children.
        return childCount;
    }

    /**
     * Finds the first child view that covers the vertical center of the RecyclerView.
     *
     * @param recyclerView The {@link androidx.recyclerview.widget.RecyclerView}
     *                     to search in. Cannot be null.
     * @return The view on the center of the RecyclerView or null if no match.
     */
    @Nullable
    public static View findChildAtCenterY(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View view;
            for (int i = 0; i < childCount; i++) {
                view = recyclerView.getChildAt(i);
                if (isChildCenteredY(recyclerView, view)) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Finds the first child view that covers the vertical center of the RecyclerView.
     *
     * @param recyclerView The {@link androidx.recyclerview.widget.RecyclerView}
     *                     to search in. Cannot be null.
     * @return The adapter position of the view on the center of the RecyclerView, if there is not a child in
     * the center, it will return the amount of child views.
     */
    public static int getCenterChildPositionY(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View view;
            for (int i = 0; i < childCount; i++) {
                view = recyclerView.getChildAt(i);
                if (isChildCenteredY(recyclerView, view)) {
                    return recyclerView.getChildAdapterPosition(view);
                }
            }
        }

        return childCount;
    }

    /**
     * Check if x is centered at child.
     *
     * @param recyclerView recyclerView to check against.
     * @param view         view to validate against.
     * @return true if child is x at the center.
     */
    public static boolean isChildCenteredX(RecyclerView recyclerView, View view) {
        // childCount only guards the empty case. The view is not checked to be a child of
        // recyclerView.
        int childCount = recyclerView.getChildCount();
        int[] recyclerLocation = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);

        // Example: a recycler at screen x 100 with width 501 gives centerX 350, since the integer
        // division drops the half.
        int centerX = recyclerLocation[0] + (recyclerView.getWidth() / 2);

        if (childCount > 0) {
            view.getLocationOnScreen(childLocation);

            // Both edges are inclusive. A child at x 300 with width 50 covers 300..350 and matches
            // centerX 350, and so does the next child starting at 350.
            if (childLocation[0] <= centerX && (childLocation[0] + view.getWidth()) >= centerX) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if y is centered at child.
     *
     * @param recyclerView recyclerView to check against.
     * @param view         view to validate against.
     * @return true if child is y at the center.
     */
    public static boolean isChildCenteredY(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] recyclerLocation = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);

        // Same rule vertically. A recycler at screen y 0 with height 800 gives centerY 400.
        int centerY = recyclerLocation[1] + (recyclerView.getHeight() / 2);

        if (childCount > 0) {
            view.getLocationOnScreen(childLocation);

            // Inclusive on both edges, as in isChildCenteredX.
            if (childLocation[1] <= centerY && (childLocation[1] + view.getHeight()) >= centerY) {
                return true;
            }
        }

        return false;
    }

}
