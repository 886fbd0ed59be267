/*
 * Reads a content region from its XML element once, in the constructor, after the superclass has
 * taken the element. It then holds the values without change: the hidden flag, the title, the
 * label, the description text, and the portrait and landscape bounds.
 */
package folio;

import android.graphics.Rect;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.ContentStack;

import org.w3c.dom.Element;

import app.batch.XmlUtils;

/**
 * A region of a content stack (a region element): the part of the stack an article or section
 * takes, with its title, label and text for the reader's lists, its bounds in each orientation,
 * and whether it is hidden from the lists.
 */
public class ContentItem extends BaseOverlayData {

    private final boolean hidden;
    private final String title;
    private final String label;
    private final String text;
    private final Rect portraitRect;
    private final Rect landscapeRect;

    public ContentItem(ContentStack stack, Element element) {
        super(stack, element);
        // A missing hidden attribute means the region is shown in the lists.
        hidden = XmlUtils.getBooleanAttribute(element, "hidden", false);
        // A missing title, label or description falls back to an empty string.
        title = XmlUtils.getStringValue(element, "title", "", true);
        label = XmlUtils.getStringValue(element, "label", "", true);
        // The text field is read under the name description.
        text = XmlUtils.getStringValue(element, "description", "", true);
        // getElementsByTagName searches all descendants, so the first portraitBounds at any depth
        // is used, and the same holds for landscapeBounds.
        Rect portrait = XmlUtils.getRect((Element) element.getElementsByTagName("portraitBounds").item(0));
        Rect landscape = XmlUtils.getRect((Element) element.getElementsByTagName("landscapeBounds").item(0));
        // Absent bounds become an empty Rect with all four edges at 0, so the getters never hand
        // out null.
        portraitRect = portrait != null ? portrait : new Rect();
        landscapeRect = landscape != null ? landscape : new Rect();
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public Rect getPortraitRect() {
        return portraitRect;
    }

    public Rect getLandscapeRect() {
        return landscapeRect;
    }
}
