/*
 * Reads a promo banner's enabled flag and the colours and text of its title and ribbon
 * sub-objects, substituting fixed defaults when parts are missing.
 */
package app.model;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.util.JsonDataObject;

import app.text.StringUtils;
import org.json.JSONObject;

public class PromoBanner extends JsonDataObject<PromoBanner> {

    /**
     * Only null and empty strings are rejected; the value still has to be a colour that
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private boolean isValidColor(String color) {
        return color != null && !StringUtils.isEmpty(color);
    }

    @Nullable
    private JSONObject getRibbon() {
        Object ribbon = getObjectForKey("ribbon");
        // A missing key and a value that prints as "null" both count as no ribbon.
        if (ribbon == null || StringUtils.equalsChars("null", ribbon.toString()))
            return null;
        else
            return (JSONObject) ribbon;
    }

    @Nullable
    private JSONObject getTitle() {
        Object title = getObjectForKey("title");
        if (title == null || StringUtils.equalsChars("null", title.toString()))
            return null;
        else
            return (JSONObject) title;
    }

    @NonNull
    public int getTitleColor() {
        JSONObject title = getTitle();
        // Falls back to white when there is no title, no colour key, or an empty colour string;
        // "#00FF00" parses to opaque green.
        return
                title != null && title.has("color") && isValidColor(title.optString("color")) ?
                        Color.parseColor(title.optString("color")) : Color.WHITE;
    }

    @NonNull
    public int getRibbonColor() {
        JSONObject ribbon = getRibbon();
        // Defaults to red, unlike the white defaults of the other colours.
        return
                ribbon != null && ribbon.has("color") && isValidColor(ribbon.optString("color")) ?
                        Color.parseColor(ribbon.optString("color")) : Color.RED;
    }

    @NonNull
    public String getRibbonText() {
        JSONObject ribbon = getRibbon();
        // Empty when there is no ribbon or no text key.
        return ribbon != null && ribbon.has("text") ? ribbon.optString("text") : "";
    }

    @Override
    public boolean isEnabled() {
        return (boolean) getObjectForKey("enabled");
    }

    @NonNull
    public int getRibbonTextColor() {
        JSONObject ribbon = getRibbon();
        return
                ribbon != null && ribbon.has("textColor") && isValidColor(ribbon.optString("textColor")) ?
                        Color.parseColor(ribbon.optString("textColor")) : Color.WHITE;
    }
}
