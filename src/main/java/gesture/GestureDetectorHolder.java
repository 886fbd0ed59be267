/*
 * Creates one ReleaseGestureDetector and one ConditionalScaleDetector for the same context and
 * GestureListener and hands them out, so both detectors report to the same listener; both fields
 * are set once in the constructor.
 */
package gesture;

import android.content.Context;

import touch.GestureListener;

public class GestureDetectorHolder {

	private ReleaseGestureDetector gestureDetector = null;
	private ConditionalScaleDetector scaleDetector = null;

	public GestureDetectorHolder(Context ctx, GestureListener listener) {
		gestureDetector = new ReleaseGestureDetector(ctx, listener);
		scaleDetector = new ConditionalScaleDetector(ctx, listener);
	}

	public ConditionalScaleDetector getScaleDetector() {
		return scaleDetector;
	}
	
	public ReleaseGestureDetector getGestureDetector() {
		return gestureDetector;
	}

}
