/*
 * Pauses the target overlay and passes the callback through; a missing target is reported through
 * check and otherwise ignored.
 */
package app.action;

import org.w3c.dom.Element;

import app.config.ResultCallback;
import overlay.OverlayData;

public class PauseActionData extends ActionData {
	public PauseActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {
		OverlayData target=getTarget();
		
		check(target!=null,
				String.format("PauseActionData.DoAction - can't find target '%s'", this.getTargetName()));

		// pause runs only when the target resolved.
		if (target!=null){
			target.pause(callback);
		}
	}
}
