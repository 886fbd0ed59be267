/*
 * Shows the target overlay's view through showView, with a stopAtEnd flag read from XML.
 */
package app.action;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import app.config.ResultCallback;
import overlay.OverlayData;

public class StartActionData extends ActionData {
	private final boolean stopAtEnd;
	public StartActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
		// Defaults to true here, unlike StateActionData, where the same attribute defaults to
		// false.
		this.stopAtEnd = XmlUtils.getBooleanAttribute(xmlElement, "stopAtEnd", true);
	}
	@Override
	protected void doAction(ResultCallback<Object> callback) {
		OverlayData target=getTarget();
		check(target!=null,
				String.format("StartActionData.DoAction - can't find target '%s'", this.getTargetName()));
		if(target!=null){
			target.showView(callback, this.stopAtEnd);
		}
	}
}
