/*
 * Repeats one action's doAction according to its loopCount, preparing the target before each run.
 */
package app.action;

import app.config.ResultCallback;
import app.core.IndexedTask;
import app.executor.MainExecutor;
import overlay.OverlayData;

public class ActionLoop extends IndexedTask<Void> {
	private final ActionData action;

	ActionLoop(MainExecutor context, ResultCallback<Void> callback,
			ActionData action) {
		super(context, callback);
		this.action = action;
	}

	@Override
	public boolean hasNext(int iteration) {
		boolean result = true;
		int loopCount = action.getLoopCount();
		// With loopCount 3, indexes 0 to 2 give true and 3 gives false; -1 never stops and 0 never
		// runs.
		if (loopCount == -1) {
			result = true;
		} else if (loopCount > 0) {
			if (iteration >= loopCount) {
				result = false;
			}
		} else {
			result = false;
		}
		// prepareAction is called only when another run follows.
		if (result) {
			OverlayData target = action.getTarget();
			if (target != null) {
				target.prepareAction(action);
			}
		}
		return result;
	}

	@Override
	public void runIteration(int iteration, ResultCallback cb) {
		action.doAction(cb);
	}
}
