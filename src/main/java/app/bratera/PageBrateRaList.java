/*
 * Keeps PageBrateRa entries in a copy-on-write list and writes the whole list to RectStorage after
 * each put. toString gives one JSON object keyed by each entry's key. getOrCreate finds an entry
 * by exact key and returns a new, unsaved one when none matches, so the caller must pass it to
 * save or put to keep it.
 */
package app.bratera;

import java.util.concurrent.CopyOnWriteArrayList;

import app.json.JsonMap;
import app.rectstore.RectStorage;

public class PageBrateRaList extends CopyOnWriteArrayList<PageBrateRa> {

    RectStorage storage = new RectStorage();
    @Override
    public String toString() {
        JsonMap result = new JsonMap();
        if (!isEmpty()) {
            for (PageBrateRa cache : this) {
                result.add(cache.getKey(), PageBrateRa.toJson(cache));
            }
        }
        return result.toString();
    }

    public PageBrateRa getOrCreate(String first, String second) {
        String key = PageBrateRa.joinKey(first, second);
        PageBrateRa cache = null;
        for (PageBrateRa pageBrateRa : this) {
            if (pageBrateRa.getKey().equals(key)) {
                cache = pageBrateRa;
                break;
            }
        }
        return cache == null ? new PageBrateRa(first, second, null) : cache;
    }

    /**
     * The highlights of an issue of a publication (the cache getOrCreate gives for issue, publication).
     */
    public PageBrateRa getHighlights(String publicationId, String issueId) {
        return getOrCreate(issueId, publicationId);
    }

    public void save(PageBrateRa page) {
        put(page);
    }

    public void put(PageBrateRa page) {
        int index = -1;
        int count = 0;
        while (count < size()) {
            // Keys are compared ignoring case here, unlike in getOrCreate, so the first entry
            // whose key differs only in case is replaced; the new entry is always appended at the
            // end.
            if (get(count).getKey().equalsIgnoreCase(page.getKey())) {
                index = count;
                break;
            }
            count++;
        }
        if (index != -1) {
            remove(index);
        }
        add(page);
        storage.save(this);
    }
}
