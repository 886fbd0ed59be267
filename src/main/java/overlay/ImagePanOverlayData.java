/*
 * Holds nothing beyond what OverlayData reads: its only member is a constructor that forwards the
 * parent and the XML element.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * An image pan overlay (a picture larger than its bounds, panned inside them). Bounds, assets and bindings are read by OverlayData.
 */
public class ImagePanOverlayData extends OverlayData {

    public ImagePanOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
