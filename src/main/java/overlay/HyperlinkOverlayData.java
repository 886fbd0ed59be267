/*
 * Adds no state or behaviour of its own: the constructor passes the parent overlay and the XML
 * element unchanged to OverlayData.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * A hyperlink overlay (a tappable area whose click actions open its link). Bounds, assets and bindings are read by OverlayData.
 */
public class HyperlinkOverlayData extends OverlayData {

    public HyperlinkOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
