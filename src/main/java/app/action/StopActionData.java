/*
 * Hides the target overlay's view and passes the callback along; with no target nothing happens.
 */
package app.action;

import org.w3c.dom.Element;

import app.config.ResultCallback;
import overlay.OverlayData;

public class StopActionData extends ActionData {
	public StopActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {
		OverlayData target = getTarget();
		if(target!=null){
			target.hideView(callback);
		}
		
	}
}
