/*
 * Scale detector that reports a gesture in progress only while the base detector sees one and the
 * GestureListener allows scaling, so the listener can veto scaling.
 */
package gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

import touch.GestureListener;

public class ConditionalScaleDetector extends ScaleGestureDetector {

	private final GestureListener listener;

	public ConditionalScaleDetector(Context context, GestureListener listener) {
		super(context, listener);
		this.listener = listener;
	}
	
	@Override
	public boolean isInProgress() {
		return super.isInProgress() && listener.isScaleAllowed();
	}
}
