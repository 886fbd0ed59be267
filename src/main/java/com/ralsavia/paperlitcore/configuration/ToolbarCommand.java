/*
 * Reads one toolbar command from its JSON. The title and url fall back to an empty string, and the
 * icon URL falls back to null.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One entry of a "toolbarCommands" / "bottomToolbarCommands" array of the configuration: a title,
 * an icon and the ralsavia:// url the command opens.
 */
public class ToolbarCommand extends JsonDataObject<ToolbarCommand> {

    public String getTitle() {
        return getStringForKey("title", "");
    }

    public String getUrl() {
        return getStringForKey("url", "");
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl", null);
    }

    /**
     * Commands are enabled unless "isEnabled" says otherwise.
     */
    @Override
    public boolean isEnabled() {
        // A missing key gives true. A present key gives its boolean value.
        return !hasKey("isEnabled") || getBooleanForKey("isEnabled");
    }
}
