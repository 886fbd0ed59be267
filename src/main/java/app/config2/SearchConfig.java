/*
 * Reads the PDF search URL and reader tool flags from JSON.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class SearchConfig extends JsonDataObject<SearchConfig> {

    public String getPdfSearchUrl() {
        return getStringForKey("pdfSearchUrl");
    }

    public boolean isAnnotationsToolEnabled() {
        // An absent key means enabled; the value is read as a boolean only when the key is
        // present.
        boolean enabled = !hasKey("annotationsToolEnabled");
        if (!enabled) {
            enabled = getBooleanForKey("annotationsToolEnabled");
        }
        return enabled;
    }

    public boolean isFolioZoomForced() {
        // Stored as text; only a case-insensitive "true" forces zoom.
        return Boolean.parseBoolean(getStringForKey("folioZoomForced"));
    }
}
