/*
 * Reads an asset element once, in the constructor, and keeps fixed values. It takes the content
 * type (raster when the attribute is absent), the width and height (zero when absent) and the
 * source, then resolves the source through the content stack that getAsset returns. When there is
 * no stack the source is kept as written. The getters only return these values, and the resolved
 * source also serves as the label.
 */
package overlay;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioTypes.ContentType;

import org.w3c.dom.Element;

import app.batch.XmlUtils;
import app.layout.PageItemBase;
import app.text.StringUtils;
import common.Size;

/**
 * One file of an overlay (a slide, a picture, a PDF thumbnail): its source, read from the source
 * attribute or else from the element's text, resolved against its content stack like the stack's
 * own renditions, its size, kind and orientation.
 */
public class OverlayAsset extends PageItemBase {

    private final ContentType type;
    private final Size size;
    private String sourceUrl;

    public OverlayAsset(OverlayData overlay, Element element, Element alternates) {
        super(overlay, element);
        type = (ContentType) XmlUtils.getEnumAttribute(element, "type", ContentType.RASTER, ContentType.class);
        size = new Size(XmlUtils.getDoubleAttribute(element, "width", 0.0), XmlUtils.getDoubleAttribute(element, "height", 0.0));
        String source = element.getAttribute("source");
        // A missing attribute reads as an empty string in DOM, so the trimmed element text is used
        // instead; for example, an element with the text "  a.jpg " and no attribute gives
        // "a.jpg".
        if (StringUtils.isEmpty(source)) {
            source = element.getTextContent() != null ? element.getTextContent().trim() : "";
        }
        // getAsset is inherited from PageItemBase and may return null; the null check below keeps
        // the raw source in that case.
        ContentStack stack = getAsset();
        sourceUrl = stack != null ? stack.resolveUrl(source, false, 0) : source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public String getLabel() {
        return sourceUrl;
    }

    /**
     * The height is reported as the spacing, and getWeight below reports the width; both come from
     * the size read once in the constructor.
     */
    @Override
    public float getSpacing() {
        return size.getHeight();
    }

    @Override
    public ContentType getKind() {
        return type;
    }

    @Override
    public float getWeight() {
        return size.getWidth();
    }
}
