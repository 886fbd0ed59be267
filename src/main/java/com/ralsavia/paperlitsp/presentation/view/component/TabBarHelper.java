/*
 * A process-wide helper that posts actions to the main looper through one wrapper. The wrapper
 * runs its action only if the activity, held weakly, is still neither finishing nor destroyed when
 * the post comes due. Every wrapper stays in a pending list until it runs, so release() can pull
 * the ones not yet run out of the handler. A separate slot holds one refresh action with its
 * activity: register replaces it, unregister clears it, and refresh posts it through the same
 * wrapper.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the work of the home tabs on the main thread while their activity is alive: updates
 * scheduled by the presenters, confirmations after a tab hides its content, and the refresh of
 * the tab that was selected again.
 */
public class TabBarHelper {
    private static TabBarHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wrappers posted but not yet run, guarded by their own monitor because wrappers remove
     * themselves while other calls add to or clear the list.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Weak so the refresh slot does not keep a finished activity alive; once the activity is
     * collected, refresh does nothing.
     */
    private WeakReference<Activity> refreshActivity;
    private Runnable refreshAction;

    public static synchronized TabBarHelper getInstance() {
        if (instance == null) {
            instance = new TabBarHelper();
        }
        return instance;
    }

    /**
     * Runs the action on the main thread, unless the activity is finishing or gone by then.
     */
    public void schedule(Activity activity, Runnable action) {
        post(activity, action);
    }

    /**
     * Runs the action once the view that hid its content is done; release() drops it.
     */
    public void showConfirm(Activity activity, Runnable action) {
        // Posted exactly as schedule posts; the same liveness check applies when it runs.
        post(activity, action);
    }

    /** Drops the actions that have not run yet. */
    public void release() {
        synchronized (pending) {
            for (Runnable r : pending) {
                // removeCallbacks matches by instance, which is why the wrapper is kept and not
                // the caller's action.
                handler.removeCallbacks(r);
            }
            pending.clear();
        }
    }

    /** Makes the action the refresh of the tab now selected. */
    public void register(Activity activity, Runnable action) {
        refreshActivity = new WeakReference<>(activity);
        refreshAction = action;
    }

    public void unregister() {
        refreshActivity = null;
        refreshAction = null;
    }

    /** The selected tab was selected again: refresh it. */
    public void refresh() {
        // Copies both fields first, so an unregister in between cannot null them between the check
        // and the post.
        Runnable action = refreshAction;
        Activity activity = refreshActivity != null ? refreshActivity.get() : null;
        if (action != null && activity != null) {
            post(activity, action);
        }
    }

    private void post(Activity activity, Runnable action) {
        // The activity is captured weakly, so an action waiting in the queue does not keep it from
        // being collected.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        Runnable wrapped = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // Removes itself first, so the list holds only wrappers still queued, whether
                    // or not the action then runs.
                    pending.remove(this);
                }
                Activity a = ref.get();
                // Liveness is checked when the wrapper runs, not when it is posted, so an activity
                // that starts finishing in between skips the action.
                if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                    action.run();
                }
            }
        };
        synchronized (pending) {
            // Added before the post, so a release() can never miss a wrapper already in the
            // handler's queue.
            pending.add(wrapped);
        }
        handler.post(wrapped);
    }
}
