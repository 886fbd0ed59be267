/*
 * Moves a page target to a named state read from the state attribute, and marks the action invalid
 * when that attribute is blank.
 */
package app.action;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import app.config.ResultCallback;
import com.ralsavia.folioreader.view.PageProvider;
import overlay.OverlayData;

public class ChangeStateActionData extends ActionData {
	private final String state;
	private final String transitionDuration;

	ChangeStateActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);

		this.state = xmlElement.getAttribute("state");
		setValid(!XmlUtils.isBlank(state));
		// Kept as text so that parseSeconds can fall back to the target's default when it is
		// empty.
		this.transitionDuration = xmlElement.getAttribute(transitionDurationAttr).toUpperCase();
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {
		
		OverlayData target=getTarget();
		if (target != null && target instanceof PageProvider) {
			((PageProvider) target).callScript(state,
					parseSeconds(this.transitionDuration),callback);
		}

	}
}
