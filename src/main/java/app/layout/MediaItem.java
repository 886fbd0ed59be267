/*
 * Builds one media entry from an XML element, reading role, content type, overlay flag, size and
 * source. Each missing attribute falls back to a default. The source is resolved against the
 * owning asset, and getSourceUri turns it into a Uri.
 */
package app.layout;

import android.net.Uri;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioTypes.ContentType;
import com.ralsavia.folioreader.FolioTypes.RenditionType;
import com.ralsavia.folioreader.StackAsset;

import org.w3c.dom.Element;

import common.Size;

import app.batch.XmlUtils;
import app.text.StringUtils;

public class MediaItem extends BaseOverlayData {
    private final RenditionType role;
    private final ContentType type;
    private final boolean includesOverlays;
    private final Size size;
    private String source;
    private int pageIndex;

    public MediaItem(final StackAsset asset, final Element root) {
        super(asset);
        // Missing attributes fall back to the CONTENT role, RASTER type, false for overlays, and
        // 0.0 for width and height.
        this.role = (RenditionType) XmlUtils.getEnumAttribute(root, "role", RenditionType.CONTENT, RenditionType.class);
        this.type = (ContentType) XmlUtils.getEnumAttribute(root, "type", ContentType.RASTER, ContentType.class);
        this.includesOverlays = XmlUtils.getBooleanAttribute(root, "includesOverlays", false);
        final double width = XmlUtils.getDoubleAttribute(root, "width", 0.0);
        final double height = XmlUtils.getDoubleAttribute(root, "height", 0.0);
        this.size = new Size(width, height);
        final String sourceAttr = root.getAttribute("source");

        // When there is no source, source stays null and pageIndex keeps its default of 0.
        if (!StringUtils.isEmpty(sourceAttr)) {
            this.source = getAsset().resolveUrl(sourceAttr, false, 0);
            this.pageIndex = 0;
        }
    }

    public boolean isWeb() {
        return type == ContentType.WEB;
    }

    public RenditionType getRole() {
        return role;
    }

    public ContentType getType() {
        return type;
    }

    public Size getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    /**
     * Parses only a non-empty source and otherwise returns Uri.EMPTY rather than null.
     */
    public Uri getSourceUri() {
        final Uri uri = Uri.EMPTY;

        if (!StringUtils.isEmpty(source)) {
            return Uri.parse(source);
        }

        return uri;
    }

    public boolean isContent() {
        return role == RenditionType.CONTENT;
    }
}
