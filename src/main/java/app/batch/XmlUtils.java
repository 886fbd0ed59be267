package app.batch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;

import app.layout.MediaItem;

import app.text.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that read typed values from DOM elements and apply layout rectangles to overlays.
 */
public class XmlUtils {

  /**
   * Returns the scale that fits the folio page into the screen.
   */
  public static float computeScale(final Context  aContext,
                                   final boolean  isLandscape,
                                   final int folioHeight,
                                   final int folioWidth) {
    final DisplayMetrics metrics = aContext.getResources().getDisplayMetrics();
    final int screenWidth   = metrics.widthPixels;
    final int screenHeight  = metrics.heightPixels;

    // In landscape the folio's height is compared with the screen width. For example, a 1000-pixel
    // screen width against a folio height of 500 gives a scale of 2.
    final float wScale = screenWidth / (float) (isLandscape ? folioHeight : folioWidth);
    final float hScale = screenHeight / (float) (isLandscape ? folioWidth : folioHeight);

    // The smaller factor is used so the whole page fits on both axes.
    return Math.min(wScale, hScale);
  }

  public static void collectByTagIgnoreCase(@NonNull final Element     item,
                                            @NonNull final String      tagName,
                                            @NonNull final List<Element> list) {
    // getElementsByTagName("*") returns every descendant, and the case-insensitive check below
    // picks the matches; the item itself is not searched.
    final NodeList allItems = item.getElementsByTagName("*");
    Node  subItem;

    for (int i = 0; i < allItems.getLength(); ++i) {
      subItem = allItems.item(i);
      if (subItem.getNodeName().equalsIgnoreCase(tagName)) {
        list.add((Element)subItem);
      }
    }

  }

  /**
   * Collects the matching descendants, and the item itself if its tag matches.
   */
  public static void collectByTag(@NonNull final Element      item,
                                  @NonNull final String       tagName,
                                  @NonNull final List<Element> list) {
    final NodeList allItems = item.getElementsByTagName(tagName);

    for (int i = 0; i < allItems.getLength(); ++i) {
      list.add((Element)allItems.item(i));
    }

    // The root itself is added last, so the root element comes after its descendants in the list.
    if (item.getTagName().equals(tagName)) {
      list.add(item);
    }
  }

  /**
   * Returns the item with the given role, or the first item if none matches; null for an empty list.
   */
  public static MediaItem findFirstOfType(ArrayList<MediaItem> list, FolioTypes.RenditionType aType) {
    MediaItem toReturn = null;

    // Falls back to the first item when no item has the role, so a non-empty list never yields
    // null.
    if (list.size() > 0) {
      toReturn = list.get(0);
      for (final MediaItem item : list) {
        if (item.getRole() == aType) {
          toReturn = item;
          break;
        }
      }
    }

    return toReturn;
  }

  public static <T extends Enum> Enum getEnumAttribute(final Element  item,
                                                       final String   aName,
                                                       final Enum     defaultValue,
                                                       final Class<T> enumClass) {
    Enum  toReturn = defaultValue;
    // The attribute is upper-cased so it matches enum constant names; a missing attribute gives an
    // empty string, which keeps the default.
    final String attribute = item.getAttribute(aName).toUpperCase();

    if (!StringUtils.isEmpty(attribute)) {
      try {
        toReturn = Enum.valueOf(enumClass, attribute);
      } catch (Exception ex) {
        // NOTE: Leave default value.
      }
    }

    return toReturn;
  }

  public static boolean getBooleanAttribute(final Element item,
                                            final String  aName,
                                            final boolean defaultValue) {
    boolean   toReturn  = defaultValue;
    final String attribute = item.getAttribute(aName).toUpperCase();

    try {
      // Boolean.valueOf never throws, so any present value other than "true" in any case gives
      // false; a missing attribute keeps the default.
      if (!attribute.isEmpty()) {
        toReturn = Boolean.valueOf(attribute);
      }
    } catch (Exception ex) {
      // NOTE: Leave default value.
    }

    return toReturn;
  }

  public static Date getDateAttribute(final Element item,
                                      final String  aName,
                                      final Date    defaultValue) {
    Date      toReturn  = defaultValue;
    final String attribute = item.getAttribute(aName).toUpperCase();

    try {
      // Unparseable text makes Date.parse throw, and the default is kept.
      toReturn  = new Date(Date.parse(attribute));
    } catch (Exception ex) {
      // NOTE: Leave default value.
    }

    return toReturn;
  }

  public static double getDoubleAttribute(final Element item,
                                          final String  aName,
                                          final double  defaultValue) {
    double  toReturn  = defaultValue;
    String  attribute = item.getAttribute(aName);

    attribute = attribute.toUpperCase();

    try {
      // A missing attribute gives an empty string, which fails to parse and keeps the default.
      toReturn = Double.valueOf(attribute);
    } catch (Exception ex) {
      // NOTE: Leave default value.
    }

    return toReturn;
  }

  /**
   * Returns the specified attribute of the specified element. If the
   * attribute was not specified in the element, the default value is returned.
   *
   * @param   element       Element to query for the attribute.
   * @param   name          Attribute to retrieve.
   * @param defaultValue Default value to be returned if the attribute
   *                        was not specified.
   *
   * @return    The value of the specified attribute, or the default value
   *            if it wasn't specified.
   */
  private static float getFloatAttribute(Element element, String name, float defaultValue) {
    float   toReturn;
    String  attribute = element.getAttribute(name);

    // A non-blank value that does not parse throws NumberFormatException to the caller; no default
    // is applied.
    toReturn = (!isBlank(attribute)) ? Float.parseFloat(attribute) : defaultValue;

    return toReturn;
  }

  /**
   * Returns the specified attribute of the specified element. If the
   * attribute was not specified in the element, the default value is returned.
   *
   * @param   element       Element to query for the attribute.
   * @param   name          Attribute to retrieve.
   * @param defaultValue Default value to be returned if the attribute
   *                        is blank.
   *
   * @return    The value of the specified attribute, or the default value
   *            if it wasn't specified.
   */
  public static int getIntAttribute(Element element, String name, int defaultValue) {
    int     toReturn;
    String  attribute = element.getAttribute(name);

    // Only blank values get the default; malformed numbers throw to the caller.
    toReturn = (!isBlank(attribute)) ? Integer.parseInt(attribute) : defaultValue;

    return toReturn;
  }

  /**
   * Returns the text representation for the specified element in any depth inside
   * root-element
   *
   * @param   root            Element to search in.
   * @param   name            Tag name of the element to read.
   * @param   defaultValue    Default value to be returned if the element
   *                          was not found or has no text.
   * @return                  The text of the element, or the default value
   *                          if it wasn't found.
   */
  public static String getStringValue(Element root, String name, String defaultValue, boolean caseSensitive) {
    String  toReturn = defaultValue;
    String  value;
    List<Element> list;

    if (root != null) {
      list = new ArrayList<>();
      if (caseSensitive) {
        collectByTag(root, name, list);
      } else {
        collectByTagIgnoreCase(root, name, list);
      }
      try {
        // Any missing step, such as no match or no child node, falls back to the default instead
        // of throwing.
        value = list.get(0).getChildNodes().item(0).getNodeValue();
      } catch (Exception ex) {
        return toReturn;
      }
      // A value of a single space also counts as missing.
      if (!isBlank(value)) {
        toReturn = value;
      }
    }

    return toReturn;
  }

  public static <T extends Enum> Enum getEnumElement(final Element  element,
                                                      final String   aName,
                                                      final T        defaultValue,
                                                      final Class<T>        enumType,
                                                      final boolean  caseSensitive) {
    T              toReturn      = defaultValue;
    String            string        = null;
    final NodeList    nodeList      = element.getElementsByTagName(aName);

    if (nodeList.getLength() > 0 && nodeList.item(0) != null) {
      // caseSensitive is not consulted; the tag name is matched exactly and the text is
      // upper-cased for valueOf.
      string = nodeList.item(0).getTextContent().toUpperCase();
    }

    if (string != null) {
      try {
        toReturn = (T) Enum.valueOf(enumType, string);
      } catch (Exception ex) {
        // NOTE: Leave default value.
      }
    }

    return toReturn;
  }

  public static boolean getBooleanElement(final Element  element,
                                          final String   aName,
                                          final boolean  defaultValue,
                                          final boolean  caseSensitive) {
    boolean   toReturn = defaultValue;
    final NodeList trueFalse = element.getElementsByTagName(aName);
    final Element  value     = (Element)trueFalse.item(0);

    if (value != null && value.getFirstChild() != null) {
      // An element with no child node keeps the default.
      toReturn = Boolean.parseBoolean(value.getFirstChild().getNodeValue());
    }

    return toReturn;
  }

  /**
   * Returns the RGB color value for the specified element in any depth inside
   * root-element
   *
   * @param   root            Element to search in.
   * @param   name            Tag name of the element to read.
   * @param   defaultValue    Default value to be returned if the element
   *                          has no "0x" hex value.
   * @return The RGB-representation for the specified hex value.
   */
  public static int getColorValue(Element     root,
                                  String      name,
                                  int         defaultValue,
                                  boolean     caseSensitive) {
    int     toReturn = defaultValue;
    int     r;
    int     g;
    int     b;
    String  value;
    String  tmp;

    value = getStringValue(root, name, null, caseSensitive);

    if (value != null) {
      // Only a lower-case "0x" prefix followed by at least six hex digits is read, for example
      // "0xFF8000" gives red 255, green 128 and blue 0. Shorter text throws.
      if (value.startsWith("0x")) {
        tmp = value.substring(2);
        r = Integer.valueOf(tmp.substring(0, 2), 16);
        g = Integer.valueOf(tmp.substring(2, 4), 16);
        b = Integer.valueOf(tmp.substring(4, 6), 16);

        toReturn = Color.rgb(r, g, b);
      }
    }

    return toReturn;
  }

  /**
   * Returns the double value for the specified element in any depth inside
   * root-element
   *
   * @param   root            Element to search in.
   * @param   name            Tag name of the element to read.
   * @param   defaultValue    Default value to be returned if the element
   *                          was not found.
   * @return                  The value of the element, or the default value
   *                          if it wasn't found.
   */
  public static double getDoubleValue(Element root, String name, double defaultValue, boolean caseSensitive) {
    double  toReturn;
    String  value;

    value = getStringValue(root, name, null, caseSensitive);

    // Text that is present but not numeric throws NumberFormatException to the caller.
    toReturn = (value != null) ? Double.parseDouble(value) : defaultValue;

    return toReturn;
  }

  /**
   * Reads overlay horizontal setting from xml.
   */
  public static FolioTypes.HorizontalAlignment getImageOverlayHorizontal(final Element root,
                                              final String name,
                                              final FolioTypes.HorizontalAlignment mDefaultValue,
                                              final boolean caseSensitive) {
    String toReturn;
    FolioTypes.HorizontalAlignment toRetVal = mDefaultValue;
    String value = getStringValue(root, name, null, caseSensitive);

    if (!StringUtils.isEmpty(value)) {
      toReturn = value;
      // Matching is case-sensitive, and unknown values keep the default.
      switch (toReturn) {
        case "right":
          toRetVal = FolioTypes.HorizontalAlignment.PP_IMAGE_OVERLAY_RIGHT;
          break;
        case "left":
          toRetVal = FolioTypes.HorizontalAlignment.PP_IMAGE_OVERLAY_LEFT;
          break;
        case "center":
          toRetVal = FolioTypes.HorizontalAlignment.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;
          break;
      }
    }
    return toRetVal;
  }

  /**
   * Reads overlay vertical setting from xml.
   */
  public static FolioTypes.VerticalAlignment getImageOverlayVertical(final Element       root,
                                            final String        name,
                                            final FolioTypes.VerticalAlignment mDefaultValue,
                                            final boolean       caseSensitive) {
    String toReturn;
    FolioTypes.VerticalAlignment toRetVal = mDefaultValue;
    String value = getStringValue(root, name, null, caseSensitive);

    if (!StringUtils.isEmpty(value)) {
      toReturn = value;
      // Matching is case-sensitive, and unknown values keep the default.
      switch (toReturn) {
        case "top":
          toRetVal = FolioTypes.VerticalAlignment.PP_IMAGE_OVERLAY_TOP;
          break;
        case "bottom":
          toRetVal = FolioTypes.VerticalAlignment.PP_IMAGE_OVERLAY_BOTTOM;
          break;
        case "center":
          toRetVal = FolioTypes.VerticalAlignment.PP_IMAGE_OVERLAY_CENTERVERTICAL;
          break;
      }
    }
    return toRetVal;
  }

  /**
   * Returns the int value for the specified element in any depth inside
   * root-element
   *
   * @param   root            Element to search in.
   * @param   name            Tag name of the element to read.
   * @param   defaultValue    Default value to be returned if the element
   *                          was not found.
   * @return                  The value of the element, or the default value
   *                          if it wasn't found.
   */
  public static int getIntValue(Element root, String name, int defaultValue, boolean caseSensitive) {
    int   toReturn;
    String value;

    value = getStringValue(root, name, null, caseSensitive);

    // Text that is present but not an integer throws NumberFormatException to the caller.
    toReturn = (value != null) ? Integer.parseInt(value) : defaultValue;

    return toReturn;
  }

  public static PointF getPoint(final Element root) {
    PointF      toReturn = null;

    if (root != null) {
      final List<Element> list = new ArrayList<>();
      final Element       item;

      collectByTag(root, "point", list);

      // No point element gives null.
      item = list.isEmpty() ? null : list.get(0);
      if (item != null) {
        // Missing coordinates default to zero.
        final float x = XmlUtils.getFloatAttribute(item, "x", 0);
        final float y = XmlUtils.getFloatAttribute(item, "y", 0);

        toReturn = new PointF(x, y);
      }
    }

    return toReturn;
  }

  public static Rect getRect(final Element root) {
    Rect toReturn = null;

    if (root != null) {
      final List<Element>  list = new ArrayList<>();
      final Element        item;

      collectByTag(root, "rectangle", list);

      // No rectangle element gives null.
      item = list.isEmpty() ? null : list.get(0);
      if (item != null) {
        final int left = (int)getDoubleAttribute(item, "x", 0d);
        final int top = (int)getDoubleAttribute(item, "y", 0d);
        // Right and bottom come from origin plus size. For example, x 10 with width 5.9 gives left
        // 10 and right 15, since each value is truncated separately.
        final int right = left + (int) getDoubleAttribute(item, "width", 0d);
        final int bottom = top + (int) getDoubleAttribute(item, "height", 0d);

        toReturn = new Rect(left, top, right, bottom);
      }
    }

    return toReturn;
  }

  /**
   * Returns whether the given value is null, empty or a single space.
   *
   * @param value             Value to check
   *
   * @return                  True if value is null, empty or a single space
   */
  public static boolean isBlank(String value) {
    // Other whitespace, such as two spaces or a tab, does not count as blank.
    return (value == null) || value.equals("") || value.equals(" ");
  }

  /**
   * Applies the rectangle as layout params to the overlay and returns the rectangle.
   */
  public static Rect applyRectLayout(Rect                 rectangle,
                                     @NonNull BaseOverlay overlay,
                                     float                invScale,
                                     boolean              isLandscape,
                                     boolean              isIpad) {
    if (rectangle != null) {
      final int width   = rectangle.width();
      final int height  = rectangle.height();
      // The rectangle size becomes the layout size and its origin becomes the margins, so the
      // layout assumes a RelativeLayout parent.
      final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

      params.topMargin    = rectangle.top;
      params.leftMargin   = rectangle.left;

      overlay.updateLayout(params, invScale, isLandscape, isIpad);
    }

    // The same rectangle is returned, including null, which makes no change to the layout.
    return rectangle;
  }

}
