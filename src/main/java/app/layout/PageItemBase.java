/*
 * Abstract base for page items built from an XML element. It reads the landscape flag, defaulting
 * to false, and leaves label, spacing, kind and weight for subclasses to supply.
 */
package app.layout;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioTypes.ContentType;

import org.w3c.dom.Element;

import app.batch.XmlUtils;

public abstract class PageItemBase extends BaseOverlayData {
    protected final boolean landscape;

    public PageItemBase(final BaseOverlayData parent, final Element root) {
        super(parent, root);
        this.landscape = XmlUtils.getBooleanAttribute(root, "landscape", false);
    }

    public boolean isLandscape() {
        return landscape;
    }

    public abstract String getLabel();

    public abstract float getSpacing();

    public abstract ContentType getKind();

    public abstract float getWeight();
}
