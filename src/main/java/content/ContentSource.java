/*
 * Adds a mutable attribute map and an ItemMetadata to ItemSource. Both are created with the
 * source, never replaced and handed out as they are, so callers fill them through the getters.
 */
package content;

import java.util.HashMap;
import java.util.Map;

import item.ItemMetadata;
import source.ItemSource;

/**
 * Item source for content items: besides the names it carries attributes and metadata copied onto
 * every item built from it (see app.factories.ContentFactory).
 */
public class ContentSource extends ItemSource {
    private final Map<String, String> attributes = new HashMap<>();
    private final ItemMetadata metadata = new ItemMetadata();

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public ItemMetadata getMetadata() {
        return metadata;
    }
}
