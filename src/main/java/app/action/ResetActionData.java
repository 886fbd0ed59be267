/*
 * Resets the target overlay, handing it the callback, and logs the target; a missing target is
 * reported through check and skips both steps.
 */
package app.action;

import org.w3c.dom.Element;

import app.config.ResultCallback;
import app.log.Logger;
import overlay.OverlayData;

public class ResetActionData extends ActionData {
       public ResetActionData(OverlayData parent, Element xmlElement) {
              super(parent, xmlElement);
       }
       @Override
       protected void doAction(ResultCallback<Object> callback) {
              OverlayData target=getTarget();
              
              check(target!=null,
                            String.format("ResetActionData.DoAction - can't find target '%s'", this.getTargetName()));
              if(target!=null){
            	  target.reset(callback);
                     // Logs right after reset returns, whether or not its callback has fired.
                     Logger.debug(String.format("ResetActionData.DoAction - target: %s %s",target, target.toString()));
              }
              
       }
}
