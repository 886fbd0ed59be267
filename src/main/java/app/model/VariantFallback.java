/*
 * Holds no state of its own: both constructors are empty, so everything it reports comes through
 * JsonDataObject, and the priority list is a shared constant.
 */
package app.model;

import android.util.DisplayMetrics;

import com.ralsavia.reader.util.JsonDataObject;

import app.reader4.ReaderApplication;

/**
 * An API item whose values stand in when no issue variant gives one (IssueVariantResolver
 * .resolveString reads the key from here then), and the variant types in the order they are
 * preferred.
 */
public class VariantFallback extends JsonDataObject<VariantFallback> {

    /**
     * Index 0 is the most preferred type: folio is tried first, then hpub, then pdf.
     */
    public static final String[] VARIANT_TYPES_BY_PRIORITY = {"folio", "hpub", "pdf"};

    public VariantFallback() {
    }

    /** The display arguments are those the item's variants are picked for; the item keeps none. */
    public VariantFallback(DisplayMetrics displayMetrics, ReaderApplication.DisplayType displayType) {
    }
}
