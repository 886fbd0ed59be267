/*
 * Passes a time read from XML, in seconds with a default of 0, to the target's setZoom together
 * with the callback.
 */
package app.action;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import app.config.ResultCallback;
import overlay.OverlayData;

public class SleepActionData extends ActionData {

	private final float durationSeconds;

	public SleepActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
		this.durationSeconds = (float) XmlUtils.getDoubleAttribute(
				xmlElement, "time", 0.0);
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {

		// A time of 0 or less skips the target entirely, including the missing-target check.
		if (durationSeconds > 0) {
			OverlayData target = getTarget();
			check(target != null,
					String.format(
							"SleepActionData.DoAction - can't find target '%s'",
							this.getTargetName()));

			if (target != null) {
				target.setZoom(durationSeconds, callback);
			}
		}

	}
}
