/*
 * Adds panorama settings read from the overlay's data element: fov with fovMin and fovMax, the
 * rotX and rotY rotations, and the up, down, left and right limits. Each value defaults to 0, and
 * all stay 0 when the element has no data child.
 */
package overlay;

import app.batch.XmlUtils;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

public class PanoramaOverlayData extends OverlayData {

    private double fov;
    private double rotationX;
    private double rotationY;
    private double fovMin;
    private double fovMax;
    private double upLimit;
    private double downLimit;
    private double leftLimit;
    private double rightLimit;

    public PanoramaOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);

        // This is the same lookup as OverlayData.loadData: the first data element found anywhere
        // below the overlay element.
        Element data = (Element) xmlData.getElementsByTagName("data").item(0);
        if (data != null) {
            fov = XmlUtils.getDoubleValue(data, "fov", 0, true);
            rotationX = XmlUtils.getDoubleValue(data, "rotX", 0, true);
            rotationY = XmlUtils.getDoubleValue(data, "rotY", 0, true);
            fovMin = XmlUtils.getDoubleValue(data, "fovMin", 0, true);
            fovMax = XmlUtils.getDoubleValue(data, "fovMax", 0, true);
            upLimit = XmlUtils.getDoubleValue(data, "upLimit", 0, true);
            downLimit = XmlUtils.getDoubleValue(data, "downLimit", 0, true);
            leftLimit = XmlUtils.getDoubleValue(data, "leftLimit", 0, true);
            rightLimit = XmlUtils.getDoubleValue(data, "rightLimit", 0, true);
        }
    }
}
