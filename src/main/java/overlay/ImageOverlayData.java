/*
 * A subclass with no fields of its own, whose constructor hands the parent overlay and XML element
 * straight to OverlayData.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * An image overlay (one picture placed at its bounds). Bounds, assets and bindings are read by OverlayData.
 */
public class ImageOverlayData extends OverlayData {

    public ImageOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
