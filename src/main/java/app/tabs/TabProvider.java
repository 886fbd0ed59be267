/*
 * A single-method source of the publication list; the implementer decides where the list comes
 * from.
 */
package app.tabs;

import app.model.PublicationList;

/**
 * Gives the tab bar the publications its archive and bookmarks tabs cover.
 */
public interface TabProvider {

    PublicationList getPublicationList();
}
