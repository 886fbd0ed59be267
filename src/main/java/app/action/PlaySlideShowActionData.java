/*
 * Starts or toggles a timed slideshow on a page target: doAction first loads a container target's
 * children, and then startSlideshow hands the page provider's timer a period made of the delay
 * plus the transition duration. The timer calls back when the slideshow ends, and cancelling the
 * action or leaving the active zoom mode stops the timer. The delay attribute defaults to 2
 * seconds.
 */
package app.action;

import android.util.Log;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import app.config.ResultCallback;
import app.log.DebugAssertions;
import app.log.Logger;
import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.view.PageProvider;
import overlay.ContainerOverlayData;
import overlay.OverlayData;

public class PlaySlideShowActionData extends StateActionData {

	private final boolean toggle;
	private double delaySeconds;
	private String transitionDuration;

	PlaySlideShowActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);

		// Clamp slideshow time to a reasonable interval.
		delaySeconds = clamp(0.125,delaySeconds = XmlUtils.getDoubleAttribute(xmlElement, "delay", 2.0),60.0);

		transitionDuration = xmlElement.getAttribute(this.transitionDurationAttr).toUpperCase();

		// When set, starting while the timer already runs stops it instead.
		toggle = XmlUtils.getBooleanAttribute(xmlElement, "toggle", false);
	}

	private void startSlideshow(final ResultCallback<Object> callback,double delay) {
		Log.d("Ralsavia",String.format("PlaySlideShowActionData.DoActionAsync - starting %s", this));

		// A 2-second delay with transition "0.5" gives 2500 ms, used both for the first wait and
		// for each later one.
		long nextStateDelay = (long) (delay * 1000)
				+ this.parseMillis(this.transitionDuration);
		// Never schedule the next state with a zero or negative delay.
		if (nextStateDelay <= 0) {
			nextStateDelay = 100;
		}

		DebugAssertions.assertTrue(getTarget() instanceof PageProvider);
		final PageProvider pageProvider=(PageProvider)getTarget();
		PlaySlideShowActionTimer timer = pageProvider.getPageLayout();
		ResultCallback cb=new ResultCallback() {
			
			@Override
			public void onResult(Object param) {
				Logger.debug("PlaySlideShowActionData " + hashCode()
						+ ".playslideshow() - callback " + callback.hashCode() + " completed on " + pageProvider.hashCode());
				callback.onResult(param);
				
			}
		};
		// With the timer idle it starts; with it running, toggle stops it, and otherwise the call
		// completes at once without a restart.
		if(!timer.isRunning()){
			timer.start(this, nextStateDelay, nextStateDelay,cb);
		}else if (toggle){
			// Cancelling the timer fires the pending start callback, and then stopSlideshow
			// reports on this callback.
			stopSlideshow(callback);
		}else{
			callback.onResult(null);
		}
		Logger.debug("PlaySlideShowActionData " + this.hashCode()
				+ ".playslideshow() - mTimer start with callback " + callback.hashCode() + " on " + pageProvider.hashCode());
	}

	private double clamp(double a,double b,double c) {
		return Math.max(a, Math.min(b,c));
	}

	private void stopSlideshow(ResultCallback<Object> callback) {

		PageProvider target = (PageProvider) getTarget();
		// getTarget may return null here, e.g. during cancel.
		if (target != null) {
			target.getPageLayout().cancel();
		}
		if (callback != null) {
			callback.onResult(null);
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// Passes no callback, so only the timer's own pending callback fires.
		stopSlideshow(null);
	}

	public float getTransitionDurationSeconds() {
		return this.parseSeconds(this.transitionDuration);
	}

	@Override
	public void setRenderingMode(FolioTypes.ZoomMode renderMode, boolean isCurrentMode) {
		super.setRenderingMode(renderMode, isCurrentMode);
		if (renderMode != FolioTypes.ZoomMode.ContentActive) {
			Log.d("Ralsavia",String.format("PlaySlideShowActionData.SetRenderingMode - stopping %s", this));
			this.stopSlideshow(null);
		}
	}

	@Override
	protected void doAction(final ResultCallback<Object> callback) {
		OverlayData target=getTarget();
		DebugAssertions.assertTrue(target instanceof PageProvider);
		if (target!=null && target instanceof PageProvider) {
			// For containers the slideshow starts only inside the children-loaded callback.
			if (target instanceof ContainerOverlayData) {
				((ContainerOverlayData) target).loadChildren(new ResultCallback<Object>() {
					@Override
					public void onResult(Object param) {
						startSlideshow(callback,delaySeconds);
					}
				});
			} else {
				
				startSlideshow(callback,delaySeconds);
			}
		}
	}
}
