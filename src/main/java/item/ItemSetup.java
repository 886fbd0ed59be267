/*
 * Static helpers that merge a source's attributes into an item and set the item's source and name.
 */
package item;

import java.util.Map;

import packet.PacketItem;
import source.ItemSource;

/**
 * Fills a freshly built item from its source.
 */
public final class ItemSetup {

    private ItemSetup() {
    }

    public static void applyAttributes(PacketItem item, Map<String, String> attributes) {
        // Keys already on the item take the incoming values, and the item's other keys stay as
        // they are.
        item.getAttributes().putAll(attributes);
    }

    /**
     * Ties the item to the source it was built from and gives it its name.
     */
    public static void bind(ItemSource source, PacketItem item, String name) {
        item.setSource(source);
        item.setName(name);
    }
}
