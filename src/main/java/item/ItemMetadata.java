/*
 * Holds a source's metadata as a mutable string map, and applyTo merges it into an item.
 */
package item;

import java.util.HashMap;
import java.util.Map;

import packet.PacketItem;

/**
 * Metadata values of a content source, copied onto each item built from it.
 */
public class ItemMetadata {
    private final Map<String, String> values = new HashMap<>();

    public Map<String, String> getValues() {
        return values;
    }

    public static void applyTo(ItemMetadata metadata, PacketItem item) {
        // putAll overwrites any item value that has the same key and keeps the item's other keys.
        item.getMetadata().putAll(metadata.values);
    }
}
