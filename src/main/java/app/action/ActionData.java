/*
 * Base for actions parsed from XML elements: create picks a subclass by the element's tag or
 * selector attribute, and the constructor reads the shared target and loopCount attributes.
 * execute3 runs doAction through an ActionLoop as many times as loopCount allows. Subclasses find
 * their overlay with getTarget and read durations with parseSeconds or parseMillis, which fall
 * back to the target's state transition duration.
 */
package app.action;

import com.ralsavia.folioreader.BaseOverlayData;
import org.w3c.dom.Element;
import app.batch.XmlUtils;
import app.config.ResultCallback;
import issue.IssueInjector;
import app.executor.MainExecutor;
import app.text.StringUtils;
import overlay.OverlayData;

public abstract class ActionData extends BaseOverlayData {
	private final String target;
	/**
	 * Read from loopCount with a default of 1; ActionLoop treats -1 as endless and 0 or any other
	 * negative as no runs.
	 */
	private final int loopCount;
	final String transitionDurationAttr = "stateTransitionDuration";

	/**
	 * Set through ActionBinder.bindContext and handed unchanged to each ActionLoop by execute3.
	 */
	MainExecutor context;

	enum ActionType {
		changestate, nextstate, playslideshow, prevstate, sleep, reset, start, stop, pause, set
	}

	public ActionData(BaseOverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
		IssueInjector.inject(this);
		this.target = xmlElement.getAttribute("target");
		loopCount = XmlUtils.getIntAttribute(xmlElement, "loopCount", 1);
	}

	public static ActionData create(OverlayData parent, Element xmlElement) {
		ActionData action = null;

		// look if it is a group
		if (xmlElement.getTagName().equals("actiongroup")) {
			action = new ActionGroupData(parent, xmlElement);
		} else {
			// A non-group element without a selector yields null, which ActionGroupData skips.
			String selectorName = xmlElement.getAttribute("selector");
			if (!StringUtils.isEmpty(selectorName)) {
				// valueOf is case-sensitive and throws IllegalArgumentException for any name
				// outside ActionType.
				ActionData.ActionType selector = ActionType.valueOf(selectorName);

				switch (selector) {
				case changestate:
					action = new ChangeStateActionData(parent, xmlElement);
					break;

				case nextstate:
					action = new NextStateActionData(parent, xmlElement);
					break;

				case playslideshow:
					action = new PlaySlideShowActionData(parent, xmlElement);
					break;

				case prevstate:
					action = new PrevStateActionData(parent, xmlElement);
					break;

				case sleep:
					action = new SleepActionData(parent, xmlElement);
					break;

				case start:
					action = new StartActionData(parent, xmlElement);
					break;

				case reset:
					action = new ResetActionData(parent, xmlElement);
					break;

				case stop:
					action = new StopActionData(parent, xmlElement);
					break;

				case pause:
					action = new PauseActionData(parent, xmlElement);
					break;

				case set:
					action = new SetActionData(parent, xmlElement);
					break;

				default:
					parent.check(false, "Action.Create - unknown selector '" + selectorName + "'");
					break;
				}
			}
		}

		return action;
	}

	/**
	 * An empty string means the target's transition duration, so a null target throws here; "0.5"
	 * gives 0.5 seconds, and parseMillis turns that into 500.
	 */
	protected float parseSeconds(String durationStr) {
		return !StringUtils.isEmpty(durationStr) ? Float
				.parseFloat(durationStr) : getTarget().getStateTransitionDuration();
	}

	protected long parseMillis(String durationStr) {
		return (long) (parseSeconds(durationStr) * 1000);
	}

	public final void execute3(ResultCallback callback) {
		// Each call builds a new ActionLoop, which runs doAction up to loopCount times with this
		// callback.
		new ActionLoop(context,callback,this).start();
	}

	int getLoopCount() {
		return this.loopCount;
	}

	protected abstract void doAction(ResultCallback<Object> callback);

	protected OverlayData getTarget() {
		OverlayData result = null;
		try {
			// A blank target means the parent overlay; otherwise the id is looked up from the
			// root, and a result that isn't an OverlayData becomes null through the caught cast.
			if (XmlUtils.isBlank(target)) {
				Object o = getParent();
				result = (OverlayData) o;
			} else {
				result = (OverlayData) getRoot().findById(target);
			}
		} catch (ClassCastException ex) {
			// ignore
		}
		return result;
	}

	public String getTargetName() {
		return target;
	}

	public void onCancel() {
		// override to get this event
	}
}
