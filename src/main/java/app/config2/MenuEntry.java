/*
 * Wraps one menu item's JSON. getItems turns the nested "items" array into new MenuEntry objects
 * through parseEntries, which ToolbarConfiguration uses for its top-level list as well.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * One entry of the side menu or tab bar ("menu"/"tabbar" items): its type, which is also its tag,
 * title, optional url and icon url, and sub-entries.
 */
public class MenuEntry extends JsonDataObject<MenuEntry> {

    public String getType() {
        // Type and title fall back to the empty string, while url and iconUrl fall back to null.
        return getStringForKey("type", "");
    }

    public String getTag() {
        return getType();
    }

    public String getTitle() {
        return getStringForKey("title", "");
    }

    public String getUrl() {
        return getStringForKey("url", null);
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl", null);
    }

    /** The sub-entries; empty when there are none. */
    public ArrayList<MenuEntry> getItems() {
        return parseEntries(hasKey("items") ? getObjectForKey("items") : null);
    }

    static ArrayList<MenuEntry> parseEntries(Object items) {
        ArrayList<MenuEntry> entries = new ArrayList<>();
        // Anything other than a JSON array, null included, yields an empty list.
        if (items instanceof JSONArray) {
            JSONArray array = (JSONArray) items;
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is rebuilt from its JSON text as a new entry. An element that
                    // cannot be read is skipped, so later entries move up one index.
                    entries.add(new MenuEntry().setData(array.get(i).toString()));
                } catch (JSONException e) {
                    // skipped
                }
            }
        }
        return entries;
    }
}
