package app.viewer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.reader.view.PPWebView;

/**
 * Special {@link PPWebView} that lets us plug double tap detection to it, through a {@link GestureDetector}
 * and a {@link DoubleTapListener}.
 */
public class DoubleTapWebView extends PPWebView {

    /**
     * Detector used to intercept the double taps.
     */
    private final GestureDetectorCompat gestureDetector;

    /**
     * When {@code false}, detected double taps are consumed and reported to the tap listener.
     */
    private boolean doubleTapEnabled;
    /**
     * This when {@code true} indicates that a double tap was detected but no one consumed it.
     */
    private boolean doubleTapped;
    /**
     * Listener called when the double click is detected.
     */
    private DoubleTapListener tapListener = new NoOpTapListener();
    /**
     * Fullscreen container.
     */
    private ViewGroup fullscreenContainer;
    /**
     * Inline container.
     */
    private ViewGroup inlineContainer;

    /**
     * Creates a new {@code DoubleTapWebView}.
     *
     * @param context the context to be leveraged by the super constructor.
     */
    public DoubleTapWebView(Context context) {
        super(context);
        // gestureListener, though declared below, is already set here: field initializers run
        // after super() and before this line.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    /**
     * This is the {@link GestureDetector.SimpleOnGestureListener} implementation we'll use to intercept the double taps.
     */
    final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Only records the double tap; onTouchEvent acts on the flag right after the detector
        // returns, within the same event. Returning true marks the double tap as handled.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped = true;
            return true;
        }
    };

    /**
     * Calls the click event after an intercepted double tap.
     */
    private void notifyTap() {
        // Runs on the UI thread, inside the touch event that completed the double tap.
        tapListener.onDoubleTap2();
    }

    /**
     * Disables parent container touch event interception.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();

        if (parent != null) {
            // The request lasts until the current gesture ends, after which parents may intercept
            // again.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // let the detector intercept the current event too
        gestureDetector.onTouchEvent(event);

        // check if we need to intercept and consume the event
        if (!doubleTapEnabled && doubleTapped) {
            // consume the tap so we won't do that anymore
            doubleTapped = false;
            // let the listener know we had a double tap
            notifyTap();
            // disable parent intercept
            disallowParentIntercept();
            // consume the event
            return true;
        } else {
            // otherwise defer to the super method
            return super.onTouchEvent(event);
        }
    }

    /**
     * Sets the double-tap flag; double taps are intercepted and reported only while it is {@code false}.
     *
     * @param enabled the new value of the flag.
     */
    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    /**
     * Sets the fullscreen container.
     *
     * @param container the container used when the article goes fullscreen.
     */
    public void setFullscreenContainer(ViewGroup container) {
        fullscreenContainer = container;
    }

    /**
     * Sets the inline container.
     *
     * @param container the container used when the article is inline.
     */
    public void setInlineContainer(ViewGroup container) {
        inlineContainer = container;
    }

    /**
     * Sets the tap listener. This will be notified when a double tap is detected.
     *
     * @param listener the tap listener.
     */
    public void setTapListener(DoubleTapListener listener) {
        // Passing null replaces the no-op default and makes the next intercepted double tap throw.
        tapListener = listener;
    }

    /**
     * Dummy stub to remove caller from null checking.
     */
    private class NoOpTapListener implements DoubleTapListener {

        @Override
        public void onDoubleTap2() {
        }
    }
}
