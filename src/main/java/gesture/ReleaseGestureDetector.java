/*
 * Gesture detector that passes each event to the base detector. On ACTION_UP it replaces that
 * result with the value returned by the listener's onRelease.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import touch.GestureListener;

public class ReleaseGestureDetector extends GestureDetector {

	GestureListener listener = null;
	
	public ReleaseGestureDetector(Context context, GestureListener listener) {
		super(context, listener);
		this.listener = listener;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		result = super.onTouchEvent(ev);
		
		// For every other action the base detector's result is returned unchanged.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			// Release
			result =  listener.onRelease();
			break;
		}
		return result;
	}
}
