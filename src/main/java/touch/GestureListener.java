package touch;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * One listener for the tap/fling and the scale detectors of a page (see gesture.GestureDetectorHolder),
 * told also when the finger lifts and asked whether scaling is allowed now.
 */
public interface GestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The finger lifted (ACTION_UP), after the detector handled the event.
     *
     * @return whether the event was consumed
     */
    boolean onRelease();

    /**
     * Whether a scale gesture counts as in progress now.
     */
    boolean isScaleAllowed();
}
