/*
 * Handles the gestures of one folio page through the adapter's current content stack view and
 * vertical scroller. Lifting the finger snaps the vertical scroller to its nearest page. A
 * confirmed single tap goes first to the overlay under it, and only if no overlay takes it does it
 * toggle the reader view's fullscreen state. Scaling may begin only when the current stack has
 * zooming enabled. The other callbacks do nothing and report false, except onDown, which reports
 * true.
 */
package com.ralsavia.reader.util;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.StackVertScrollView;

import app.config2.AppConfiguration;
import app.reader.pages.StackPagerAdapter;
import app.reader3.ReaderView;
import touch.GestureListener;

/**
 * The gestures on one folio page (see StackPagerAdapter.instantiateItem): a single tap runs the
 * click action of the overlay tapped, elsewhere it shows or hides the reader's controls, and
 * lifting the finger lets the stack settle on a page.
 */
public class PageController implements GestureListener {

    /**
     * Only handed out through getReaderCallback; nothing in this class calls it.
     */
    private final AppConfiguration readerCallback;
    private final ReaderView readerView;
    private final StackPagerAdapter adapter;

    public PageController(AppConfiguration readerCallback, ReaderView readerView, StackPagerAdapter adapter) {
        this.readerCallback = readerCallback;
        this.readerView = readerView;
        this.adapter = adapter;
    }

    public AppConfiguration getReaderCallback() {
        return readerCallback;
    }

    @Override
    public boolean onRelease() {
        // Looked up from the adapter on every release rather than kept; with no scroller nothing
        // happens.
        StackVertScrollView vertScroll = adapter.getVertScrollView();
        if (vertScroll != null) {
            vertScroll.snapToNearestPage();
        }
        return false;
    }

    /**
     * Scaling is allowed on stacks that enable zooming.
     */
    @Override
    public boolean isScaleAllowed() {
        ContentStackView view = adapter.getContentStackView();
        // A missing view or stack means no zooming.
        ContentStack stack = view != null ? view.getStackData() : null;
        return stack != null && stack.isZoomingEnabled();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ContentStackView view = adapter.getContentStackView();
        // An overlay that takes the click ends the tap there, so tapping an overlay never also
        // toggles fullscreen.
        if (view != null && view.performOverlayClick(e.getX(), e.getY())) {
            return true;
        }
        if (readerView != null) {
            // Flips the current state: a tap on plain page space in fullscreen leaves fullscreen,
            // and the next such tap enters it again.
            readerView.setFullscreen(!readerView.isFullscreen());
            return true;
        }
        // Reached only when no overlay took the tap and there is no reader view.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * The stack's vertical scroller flings by itself (StackVertScrollView.fling).
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepts the start of a scale only on zoomable stacks; onScale itself does nothing and
        // reports false.
        return isScaleAllowed();
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
