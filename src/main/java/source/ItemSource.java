/*
 * Holds item names in the order they are added, plus one tag for every item built from them. The
 * list is created once and never replaced, so callers append to it directly.
 */
package source;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of items: the names of the items to build and a tag handed on to each built item.
 */
public class ItemSource {
    private final List<String> itemNames = new ArrayList<>();
    private Object tag;

    /**
     * The live list; callers add names to it.
     */
    public List<String> getItemNames() {
        return itemNames;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
