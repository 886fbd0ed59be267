/*
 * Adds no behaviour to ArrayList: it names the list type passed between BookmarkStore and its
 * callers, and the copy constructor keeps the given collection's order.
 */
package bookmarks;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The bookmarks of the app, in the order they were made.
 */
public class BookmarkList extends ArrayList<Bookmark> {

    public BookmarkList() {
        super();
    }

    public BookmarkList(Collection<Bookmark> bookmarks) {
        super(bookmarks);
    }
}
