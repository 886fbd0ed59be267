/*
 * Sets the executor an action hands to its loops when executed.
 */
package app.action;

import app.executor.MainExecutor;

public final class ActionBinder {
	public static void bindContext(ActionData action, MainExecutor context) {
		action.context = context;
	}
}
