/*
 * Holds one rule read from XML: when a target's attribute equals a given value, set a property on
 * the source overlay to one value, and otherwise to another. create fills in the target with the
 * source id when it is missing, and returns null unless the required fields pass validation. apply
 * resolves the value and sets either the state or the selected property.
 */
package app.action;

import org.w3c.dom.Element;

import app.reader4.StringValidator;
import app.text.StringUtils;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.view.PageProvider;
import overlay.ButtonOverlayData;
import overlay.OverlayData;

public class ConditionalTransition {
	public final String sourceId;
	public final String target;
	public final String attribute;
	public final String value;
	public final String setProperty;
	public final String thenValue;
	public final String elseValue;

	
	private ConditionalTransition(String sourceId,String target,String attribute,String value,String setProperty,String toValue,String elseValue){
		this.sourceId = sourceId;
		this.target=target;
		this.attribute=attribute;
		this.value=value;
		this.setProperty	=setProperty;
		this.thenValue=toValue;
		this.elseValue=elseValue;
	}
	
	public static ConditionalTransition create(String id,Element transitionXml){
		{
			String target = transitionXml.getAttribute("target");
			if(StringUtils.isEmpty(target))
				target = id;
			String attribute = transitionXml.getAttribute("attr");
			String value = transitionXml.getAttribute("value");
			String setProperty = transitionXml.getAttribute("set");
			String thenValue = transitionXml.getAttribute("to");
			String elseValue = transitionXml.getAttribute("else");
			
			String source = id;
			StringValidator val=new StringValidator();
			// elseValue is left out of this check, so it may be empty, and then apply does nothing
			// on a mismatch.
			if(val.areAllValid(new String[]{source,target,attribute,value,setProperty,thenValue}))
				return new ConditionalTransition(source, target, attribute, value,setProperty, thenValue, elseValue);
		}
		return null;
	}

	/**
	 * 
	 * @param valueToCompare value of the attribute to test
	 * @return the "to" value if the test matches, the "else" value otherwise
	 */
	public String resolveValue(String valueToCompare) {
		// With value "on", an input of "on" gives thenValue and anything else gives elseValue;
		// compareTo throws on a null argument.
		if (this.value.compareTo(valueToCompare) == 0) {
			return this.thenValue;
		} else {
			return this.elseValue;
		}
	}

	public boolean matches(String target, String attribute) {
		return (this.target.compareTo(target) == 0 && attribute
				.compareTo(this.attribute) == 0);
	}
	
	public void apply(ContentStack contentStack,String fallbackValue){
		// The overlay changed is the one with the source id, not the target named in the rule.
		OverlayData target=contentStack.findOverlay(this.sourceId);
		String value=this.resolveValue(fallbackValue);
		if(!StringUtils.isEmpty(value)){
			switch (this.setProperty) {
			case "state":
				if(target instanceof PageProvider){
					((PageProvider)target).callScript(value, 0.0, null);
				}
				break;
			case "selected":
				if(target instanceof ButtonOverlayData){
					target.handleAction("selected", value, null);
				}
				break;

			}
		}
	}
	
}
