/*
 * Shared base for page-stepping actions; it reads stopAtEnd and reverseDirection from XML, with
 * false as the default for both.
 */
package app.action;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import com.ralsavia.folioreader.BaseOverlayData;
import overlay.OverlayData;

public abstract class StateActionData extends ActionData {

	private final boolean stopAtEnd;

	/**
	 * Not final, so that PrevStateActionData can invert it after the XML is read.
	 */
	private boolean reverseDirection;

	public StateActionData(BaseOverlayData parent, Element xmlElement) {
		super(parent, xmlElement);

		this.stopAtEnd = XmlUtils.getBooleanAttribute(xmlElement, "stopAtEnd", false);
		this.reverseDirection = XmlUtils.getBooleanAttribute(xmlElement, "reverseDirection", false);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// stop transitions
		final OverlayData target = getTarget();
		// getTarget may return null here.
		if (target != null) {
			// Cancelling hides the target's view with no callback.
			target.hideView(null);
		}
	}

	public boolean isReverseDirection() {
		return reverseDirection;
	}

	public boolean isStopAtEnd() {
		return stopAtEnd;
	}

	protected void setReverseDirection(boolean reverseDirection) {
		this.reverseDirection = reverseDirection;
	}
}
