/*
 * Supplies the toolbar menu entries from the configuration, and drops those of type "profile"
 * unless the configuration reports billing or restore. getEntries reads the list from the toolbar
 * configuration on every call and filters it in place. findEntry and hasNewsstand search that
 * filtered list by type, while canRestore passes the restore flag straight through.
 */
package app.navigation2;

import java.util.ArrayList;
import java.util.Iterator;

import app.config2.AppConfiguration;
import app.config2.ToolbarConfiguration;
import app.config2.MenuEntry;

public class EntryFilter {
    private AppConfiguration settings;
    private ToolbarConfiguration repository;

    public EntryFilter(AppConfiguration settings) {
        this.settings = settings;
        // The toolbar configuration is fetched once here, so if settings later returns a different
        // one, this filter keeps using the first.
        repository = settings.getToolbarConfiguration();
    }

    private MenuEntry findEntry(String type) {
        for (MenuEntry entry : getEntries()) {
            if (entry.getType().equals(type)) {
                return entry;
            }
        }
        return null;
    }

    private boolean isProfileEnabled() {
        return settings.isBillingOrRestore();
    }

    private void removeProfileEntries(ArrayList<MenuEntry> entries) {
        // An explicit iterator is used because removing from an ArrayList inside a for-each loop
        // throws ConcurrentModificationException.
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            MenuEntry entry = (MenuEntry) iterator.next();
            if (entry.getType().equals("profile")) {
                iterator.remove();
            }
        }
    }

    public ArrayList<MenuEntry> getEntries() {
        ArrayList<MenuEntry> entries = repository.getEntries();
        if (!isProfileEnabled()) {
            removeProfileEntries(entries);
        }
        return entries;
    }

    /** Whether the menu offers restoring purchases. */
    public boolean canRestore() {
        return settings.isBillingRestoreEnabled();
    }

    public boolean hasNewsstand() {
        return findEntry("newsstand") != null;
    }
}
