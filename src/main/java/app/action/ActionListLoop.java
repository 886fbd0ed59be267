/*
 * Steps through a group's actions in list order, running each one's execute3 with the callback for
 * that step.
 */
package app.action;

import java.util.ArrayList;

import app.config.ResultCallback;
import app.core.IndexedTask;
import app.executor.MainExecutor;

public class ActionListLoop extends IndexedTask<Void> {
	private final ArrayList<ActionData> actions;

	ActionListLoop(MainExecutor context, ResultCallback<Void> callback,
			ArrayList<ActionData> actions) {
		super(context, callback);
		this.actions = actions;
	}

	@Override
	public boolean hasNext(int index) {

		// False past the end or at a null entry, which ends the run early.
		return actions.size()>index&& actions.get(index) != null;
	}

	@Override
	public void runIteration(int iteration, ResultCallback cb) {
		actions.get(iteration).execute3(cb);
	}
}
