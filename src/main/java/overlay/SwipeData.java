/*
 * Reads one swipe binding from an XML element's attributes: the gesture type, with VERTICALSWIPE
 * passed as the default, the handler attribute as given, and a reverseDirection flag that defaults
 * to false.
 */
package overlay;

import app.batch.XmlUtils;

import com.ralsavia.folioreader.FolioTypes;

import org.w3c.dom.Element;

public class SwipeData {

    private final FolioTypes.GestureType type;
    private final String handler;
    private final boolean reverseDirection;

    SwipeData(Element xmlData) {
        type = (FolioTypes.GestureType) XmlUtils.getEnumAttribute(xmlData, "type", FolioTypes.GestureType.VERTICALSWIPE, FolioTypes.GestureType.class);
        handler = xmlData.getAttribute("handler");
        reverseDirection = XmlUtils.getBooleanAttribute(xmlData, "reverseDirection", false);
    }

    public String getHandler() {
        return handler;
    }

    public FolioTypes.GestureType getType() {
        return type;
    }

    public boolean isReverseDirection() {
        return reverseDirection;
    }
}
