/*
 * Gives each concrete factory one required step, create, which returns a new ItemSource, and an
 * optional one, createItems, whose default returns an empty mutable LinkedList that callers can
 * add to.
 */
package base;

import analytics2.Item;

import java.util.Collection;
import java.util.LinkedList;

import source.ItemSource;

/**
 * Base of the source factories (app.factories): create gives a fresh source; createItems turns a
 * source into items, and yields none unless a factory overrides it.
 */
public abstract class BaseFactory {

    public abstract ItemSource create();

    public Collection<Item> createItems(ItemSource source) {
        return new LinkedList<>();
    }
}
