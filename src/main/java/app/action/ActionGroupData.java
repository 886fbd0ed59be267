/*
 * Groups nested actions and runs them either one after another through an ActionListLoop or all at
 * once on background AsyncTasks, depending on the type attribute, which defaults to SEQUENCE.
 * Cancellation is passed on to each child.
 */
package app.action;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.batch.XmlUtils;
import app.config.ResultCallback;
import app.core.ChildContainer;
import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioTypes;
import overlay.OverlayData;

public class ActionGroupData extends ActionData implements ChildContainer {

	private final ArrayList<ActionData> actions;
	private final FolioTypes.GroupType type;

	public ActionGroupData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
		// Any type value other than SEQUENCE runs the children in parallel.
		type = (FolioTypes.GroupType)XmlUtils.getEnumAttribute(xmlElement, "type", FolioTypes.GroupType.SEQUENCE, FolioTypes.GroupType.class);

		actions = new ArrayList<ActionData>();
		// getElementsByTagName matches every descendant named action, not only direct children;
		// each is created with the group's own parent, so a blank target on a child resolves to
		// that parent.
		NodeList actionsXml = xmlElement.getElementsByTagName("action");
		for (int i = 0; i < actionsXml.getLength(); i += 1) {
			ActionData action = ActionData.create(parent,(Element)actionsXml.item(i));
			if(action!=null){
				actions.add(action);
			}
		}
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {
		// An empty group reports completion at once.
		if ((actions == null) || (actions.isEmpty())) {
			callback.onResult(null);
		} else {
			if (type == FolioTypes.GroupType.SEQUENCE) {
				runSequence(callback);
			} else {
				// Parallel mode reports completion once all children are started, so a containing
				// sequence carries on.
				runParallel();
				callback.onResult(null);
			}
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();

		for (ActionData a : actions) {
			a.onCancel();
		}
	}
		
	@Override
	public List<? extends BaseOverlayData> getChildren() {
		return actions;
	}
	
	/**
	 * Runs one child's execute3 off the main thread with no callback, so nothing waits for it.
	 */
	private static class RunActionTask extends AsyncTask<Void,Void,Void>{
		private final ActionData action;

		private RunActionTask(ActionData mAction) {
			action = mAction;
		}
 
		 @Override
		protected Void doInBackground(Void... params) {
			action.execute3(null);
			return null;
		 }
	}

	private void runSequence(ResultCallback callback) {
		new ActionListLoop(context,callback,actions).start();
	}

	private void runParallel() {
		for (ActionData action : actions) {
			new RunActionTask(action).execute(new Void[]{});
		}
	}
}
