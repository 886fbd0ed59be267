/*
 * Builds the whole menu in code: a dimmed full-size overlay holding a frame 75% of the screen
 * wide, which stacks an optional background image under the item panel. The overlay attaches
 * itself to the activity's content view on first open. The opened flag drives the rest: openMenu
 * slides the frame in from its negative width, and collapse slides it out and then lets
 * onMenuHidden hide the overlay. Events from the activity arrive in window coordinates and are
 * shifted before they reach the overlay's children.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralsavia.reader.util.FileUtils;

import java.util.List;

import app.menu.MenuItem;
import app.text.StringUtils;

/**
 * Side menu laid over the activity's content: a panel sliding in from the left with the top item
 * list (scrolling) and the bottom item list, over a dimmed, optionally image-backed backdrop.
 * The activity hands it every touch first (dispatchTouchEvent): while open it takes them all (a tap
 * beside the panel closes it); while closed a swipe to the right from the left edge opens it,
 * unless it starts on the ignored view.
 */
public class ResideMenuView extends FrameLayout {

    /**
     * Milliseconds, for both the open slide and the default close slide.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Width of the left-edge strip that can start an open swipe, and also the minimum rightward
     * travel needed to open.
     */
    private static final int EDGE_WIDTH_DP = 40;

    private final Activity activity;
    private final LinearLayout panel;
    private final ScrollView topScroll;
    private final LinearLayout topList;
    private final LinearLayout bottomList;
    private final CachedUrlImageView backgroundImage;
    private View ignoredView;
    private boolean opened;
    private boolean swipeTracking;
    private float downX;
    private float downY;

    public ResideMenuView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Semi-transparent black over the screen; the overlay stays GONE until opened.
        setBackgroundColor(0x99000000);
        setVisibility(GONE);

        // 75% of the screen width at construction (a 1080px screen gives 810); it is not
        // recomputed later.
        int panelWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75f);
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the panel stop here and never reach the overlay's close listener.
        panel.setClickable(true);

        backgroundImage = new CachedUrlImageView(activity);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        topScroll = new ScrollView(activity);
        topList = new LinearLayout(activity);
        topList.setOrientation(LinearLayout.VERTICAL);
        topScroll.addView(topList, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the top list take whatever space the bottom list leaves,
        // scrolling when it is longer.
        panel.addView(topScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomList = new LinearLayout(activity);
        bottomList.setOrientation(LinearLayout.VERTICAL);
        panel.addView(bottomList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The image sits under the panel in the same frame, and the panel's white background hides
        // it until setBackgroundFromUrlString makes the panel transparent.
        FrameLayout panelFrame = new FrameLayout(activity);
        panelFrame.addView(backgroundImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelFrame.addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must stay the first child, because getPanelFrame reads child 0.
        addView(panelFrame, new LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        // Taps on the dimmed area beside the panel close the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
    }

    private View getPanelFrame() {
        return getChildAt(0);
    }

    /** Lays the menu over the activity's content the first time it is needed. */
    private void attachToActivity() {
        // Attaches only once, since later calls find a parent. If the content view is missing, the
        // menu stays detached while its flags still change.
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /** Replaces the items of one list: 0 the top list, 1 the bottom list. */
    public void setItems(List<MenuItem> items, int list) {
        // Any value other than 1 selects the top list.
        LinearLayout target = (list == 1) ? bottomList : topList;
        target.removeAllViews();
        for (MenuItem item : items) {
            // Items that are not views are skipped silently.
            if (item instanceof View) {
                View itemView = (View) item;
                // A view can have only one parent, so an item is detached from its previous list
                // first, for example when it moves between lists.
                if (itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                target.addView(itemView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** A view on which swipes never open the menu. */
    public void setContent(View view) {
        // Replaces any earlier view; null turns the check off.
        ignoredView = view;
    }

    public void openMenu() {
        attachToActivity();
        // Raised above content views added after the overlay.
        bringToFront();
        setVisibility(VISIBLE);
        opened = true;
        View frame = getPanelFrame();
        // Every open begins just off-screen to the left; setListener(null) clears any listener
        // left on the frame's shared ViewPropertyAnimator.
        frame.setTranslationX(-getPanelWidth());
        frame.animate().translationX(0).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    public void toggleMenu() {
        if (opened) {
            hideMenu();
        } else {
            openMenu();
        }
    }

    /** Closes the menu, sliding the panel out over the given time in milliseconds. */
    public void collapse(int duration) {
        // Closing an already closed menu does nothing.
        if (!opened) {
            return;
        }
        // Cleared before the slide, so isOpened is false at once and onMenuHidden sees the closed
        // state when it runs.
        opened = false;
        // Stops an opening slide that may still be running.
        getPanelFrame().animate().cancel();
        // A zero or negative duration snaps the panel out and hides the overlay at once.
        if (duration <= 0) {
            getPanelFrame().setTranslationX(-getPanelWidth());
            onMenuHidden();
            return;
        }
        // The overlay is hidden only after the slide ends; if the menu reopens before then,
        // onMenuHidden finds opened true and leaves it visible.
        getPanelFrame().animate().translationX(-getPanelWidth()).setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onMenuHidden();
                    }
                }).start();
    }

    public void hideMenu() {
        collapse(ANIMATION_DURATION);
    }

    /** The "back to app" entry: leaves the menu for the screen under it. */
    public void backToApp() {
        hideMenu();
    }

    /** The menu is out of sight: the overlay goes away and the top list scrolls back up. */
    public void onMenuHidden() {
        // The check covers a late end action after a reopen: the overlay hides only while the menu
        // is closed.
        if (!opened) {
            setVisibility(GONE);
            topScroll.scrollTo(0, 0);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    /** Shows the image at the URL behind the menu items; an empty value keeps the plain panel. */
    public void setBackgroundFromUrlString(String url) {
        // Once an image is set the panel stays transparent; a later empty URL does not bring back
        // the white.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        panel.setBackgroundColor(Color.TRANSPARENT);
        backgroundImage.setImageURI(Uri.parse(url));
    }

    private int getPanelWidth() {
        View frame = getPanelFrame();
        // Before the first layout the width is 0, so the width set in the constructor's layout
        // params is used instead.
        return frame.getWidth() > 0 ? frame.getWidth() : frame.getLayoutParams().width;
    }

    private boolean isOnIgnoredView(MotionEvent ev) {
        // A null or non-visible ignored view never blocks a swipe.
        if (ignoredView == null || ignoredView.getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        // Screen coordinates, compared against the event's raw screen position.
        ignoredView.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1],
                location[0] + ignoredView.getWidth(), location[1] + ignoredView.getHeight());
        return bounds.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /**
     * Takes the activity's touch events (window coordinates). Returns true when the menu used the
     * event, so the activity does not pass it on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While open, every event is consumed. A copy is shifted from window coordinates to this
        // view's own, dispatched and recycled, and the original is left to the caller.
        if (opened) {
            int[] location = new int[2];
            getLocationInWindow(location);
            MotionEvent local = MotionEvent.obtain(ev);
            local.offsetLocation(-location[0], -location[1]);
            super.dispatchTouchEvent(local);
            local.recycle();
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen positions, so swipe distances do not depend on which view the touch
                // is over.
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Tracking starts only within the edge strip and off the ignored view, and the
                // down event is never consumed, so the content still receives it.
                swipeTracking = downX <= FileUtils.dpToPx(activity, EDGE_WIDTH_DP) && !isOnIgnoredView(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swipeTracking) {
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // Opens once the finger has moved right by more than the edge width and more
                    // horizontally than vertically; if dpToPx gives 80, dx 100 with dy 30 opens,
                    // but dx 100 with dy 120 does not.
                    if (dx > FileUtils.dpToPx(activity, EDGE_WIDTH_DP) && dx > dy) {
                        // Stopped so the rest of the gesture cannot open the menu again; later
                        // events take the opened branch.
                        swipeTracking = false;
                        openMenu();
                        return true;
                    }
                }
                return false;
            default:
                // Up, cancel, extra pointers and any other action end tracking.
                swipeTracking = false;
                return false;
        }
    }

    /**
     * Clears the overlay's listener and those of the items present now; views added later through
     * setItems keep theirs.
     */
    public void removeListeners() {
        setOnClickListener(null);
        removeItemListeners(topList);
        removeItemListeners(bottomList);
    }

    private void removeItemListeners(LinearLayout list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setOnClickListener(null);
        }
    }

    /** Takes the menu off the activity and drops its items. */
    public void release() {
        // Item views are detached so they can be added elsewhere; a later openMenu reattaches the
        // overlay to the activity's content.
        topList.removeAllViews();
        bottomList.removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ignoredView = null;
    }
}
