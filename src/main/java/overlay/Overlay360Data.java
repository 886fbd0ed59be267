/*
 * Has no members but a constructor that passes the parent overlay and the XML element unchanged to
 * OverlayData.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * A 360 overlay (a sequence of pictures turned by dragging). Bounds, assets and bindings are read by OverlayData.
 */
public class Overlay360Data extends OverlayData {

    public Overlay360Data(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
