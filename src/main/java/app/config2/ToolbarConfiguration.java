/*
 * getEntries parses the section's "items" through MenuEntry.parseEntries, so a missing or
 * non-array value gives an empty list. isHidden reads the KEY_HIDDEN flag.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

/**
 * The navigation section of the configuration ("tabbar" or "menu", after the ui menu type): its
 * entries in order.
 */
public class ToolbarConfiguration extends JsonDataObject<ToolbarConfiguration> {

    /** A new list on each call. */
    public ArrayList<MenuEntry> getEntries() {
        return MenuEntry.parseEntries(hasKey("items") ? getObjectForKey("items") : null);
    }

    public boolean isHidden() {
        return getBooleanForKey(KEY_HIDDEN);
    }
}
