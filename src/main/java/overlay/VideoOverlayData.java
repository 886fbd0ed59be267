/*
 * Declares nothing but a constructor that forwards the parent overlay and the XML element to
 * OverlayData unchanged.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * A video overlay (its assets are the video and its poster). Bounds, assets and bindings are read by OverlayData.
 */
public class VideoOverlayData extends OverlayData {

    public VideoOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
