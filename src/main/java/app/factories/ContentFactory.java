/*
 * Builds one packet item per item name of a source and returns them in the order the names are
 * given. Each item gets the source's attributes, its binding to that name, the source's metadata
 * and the source's tag.
 */
package app.factories;

import base.BaseFactory;

import content.ContentSource;

import analytics2.Item;
import item.ItemMetadata;
import item.ItemSetup;

import java.util.Collection;
import java.util.LinkedList;

import packet.PacketItem;

import source.ItemSource;

public class ContentFactory extends BaseFactory {
  @Override
  public Collection<Item> createItems(final ItemSource someSource) {
    final Collection<Item> packetItems = new LinkedList<>();

    for (final String itemName : someSource.getItemNames()) {
      final PacketItem    packetItem = new PacketItem();
      // The cast expects a ContentSource, and any other source type throws ClassCastException on
      // its first name.
      final ContentSource source     = (ContentSource)someSource;

      ItemSetup.applyAttributes(packetItem, source.getAttributes());
      ItemSetup.bind(someSource, packetItem, itemName);
      ItemMetadata.applyTo(source.getMetadata(), packetItem);

      packetItems.add(packetItem);
      packetItem.setTag(someSource.getTag());
    }

    return packetItems;
  }

  @Override
  public ContentSource create() {
    return new ContentSource();
  }
}
