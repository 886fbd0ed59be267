/*
 * Steps a page target back by inverting the reverseDirection flag read from XML.
 */
package app.action;

import org.w3c.dom.Element;

import overlay.OverlayData;

public class PrevStateActionData extends NextStateActionData {

	PrevStateActionData(OverlayData parent, Element xmlElement) {
		super(parent, xmlElement);
		setReverseDirection(!isReverseDirection());
	}

}
