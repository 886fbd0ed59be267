/*
 * Stores one publication list in a static volatile field, so every instance and every thread
 * reading through get or getPublicationList sees the list most recently passed to set.
 */
package app.publication;

import app.model.PublicationList;
import app.tabs.TabProvider;

/**
 * The publication list last loaded from the server, shared by the whole process (every instance
 * sees the same list); null until a list is set.
 */
public class PublicationCache implements TabProvider {

    private static volatile PublicationList current;

    public PublicationList get() {
        return current;
    }

    public void set(PublicationList publicationList) {
        current = publicationList;
    }

    @Override
    public PublicationList getPublicationList() {
        return current;
    }
}
