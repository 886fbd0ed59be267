/*
 * Sets one named attribute on the target overlay to a fixed value read from XML, through the
 * target's handleAction.
 */
package app.action;

import org.w3c.dom.Element;

import app.config.ResultCallback;
import app.text.StringUtils;
import overlay.OverlayData;

public class SetActionData extends ActionData {
       /**
        * Package-visible and mutable; read from attr and value at construction.
        */
       String attribute;
       String value;
       public SetActionData(OverlayData parent, Element xmlElement) {
              super(parent, xmlElement);
              this.attribute = xmlElement.getAttribute("attr");
              this.value = xmlElement.getAttribute("value");
       }

       @Override
       protected void doAction(ResultCallback<Object> callback) {
              // An empty attribute or value makes the action do nothing at all, not even look up
              // the target.
              if (!StringUtils.isEmpty(attribute)
                            && !StringUtils.isEmpty(value)) {
                     OverlayData target=getTarget();
                     check(target!=null,
                                   String.format("SetActionData.DoAction - can't find target '%s'", this.getTargetName()));
                     if(target!=null){
                            target.handleAction(attribute, value, callback);
                     }
              }
       }
}
