/*
 * Reads an overlay's url from its XML element once, at construction, and keeps it resolved;
 * everything else comes from OverlayData.
 */
package web;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import overlay.OverlayData;

/**
 * A web view overlay: a page (its url element, resolved against its content stack when relative)
 * shown at the overlay's bounds.
 */
public class WebOverlayData extends OverlayData {

    private final String url;

    protected WebOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
        String value = XmlUtils.getStringValue(xmlData, "url", "", true);
        // With an asset, the raw value goes through resolveUrl with the arguments false and 0;
        // without one, it is kept as read. Resolution happens once here, so later changes do not
        // alter getUrl.
        url = getAsset() != null ? getAsset().resolveUrl(value, false, 0) : value;
    }

    public static WebOverlayData create(BaseOverlayData parent, Element xmlData) {
        return new WebOverlayData(parent, xmlData);
    }

    public String getUrl() {
        return url;
    }
}
