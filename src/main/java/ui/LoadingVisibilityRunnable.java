/*
 * When run, sets the visibility given at construction, such as View.GONE, on the loading view. It
 * can run any number of times with the same result.
 */
package ui;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides a loading view on the main thread, unless its activity is already going away.
 */
public class LoadingVisibilityRunnable implements Runnable {
    private final View loadingView;
    private final Activity activity;
    private final int visibility;

    public LoadingVisibilityRunnable(View loadingView, Activity activity, int visibility) {
        this.loadingView = loadingView;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // A null view is skipped, but the activity must not be null, since isFinishing is called
        // whenever the view exists. A finishing activity's view keeps its current visibility.
        if (loadingView != null && !activity.isFinishing()) {
            loadingView.setVisibility(visibility);
        }
    }
}
