/*
 * A mutable holder of an item's fields. The name, source and tag have setters. The attribute and
 * metadata maps are created with the item and never replaced, so callers fill them through the
 * references that the getters return.
 */
package packet;

import analytics2.Item;

import java.util.HashMap;
import java.util.Map;

import source.ItemSource;

/**
 * Item built by app.factories.ContentFactory: a name, the source it came from, its attributes,
 * metadata and tag.
 */
public class PacketItem extends Item {
    private String name;
    private ItemSource source;
    /**
     * Final and created empty here, so both maps are never null; a change made through
     * getAttributes or getMetadata changes this item.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, String> metadata = new HashMap<>();
    /**
     * Untyped, so callers must cast it to whatever they stored.
     */
    private Object tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ItemSource getSource() {
        return source;
    }

    public void setSource(ItemSource source) {
        this.source = source;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
