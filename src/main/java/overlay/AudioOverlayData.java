/*
 * An audio overlay type with no behavior of its own. Its parsing and actions all come from
 * OverlayData.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

/**
 * An audio overlay (its assets are the sound and its controller images). Bounds, assets and bindings are read by OverlayData.
 */
public class AudioOverlayData extends OverlayData {

    public AudioOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }
}
