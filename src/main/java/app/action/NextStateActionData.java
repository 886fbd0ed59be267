/*
 * Advances a page target to its following state, using the direction and stop-at-end flags and the
 * target's own transition duration.
 */
package app.action;

import org.w3c.dom.Element;

import app.config.ResultCallback;
import app.log.DebugAssertions;
import com.ralsavia.folioreader.view.PageProvider;
import overlay.OverlayData;

public class NextStateActionData extends StateActionData {

	NextStateActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
	}

	@Override
	protected void doAction(ResultCallback<Object> callback) {
		
		OverlayData target=getTarget();
		
		DebugAssertions
				.assertNotNullWithMessage(target,
						"StateActionData.SetFollowingState - can't find action target");

		// Only PageProvider targets are advanced; PrevStateActionData reuses this with the
		// direction flipped.
		if(target!=null && target instanceof PageProvider){
			((PageProvider)target).fetchPage(isReverseDirection(), isStopAtEnd(), target.getStateTransitionDuration(),callback);
		}
		
	}
}
