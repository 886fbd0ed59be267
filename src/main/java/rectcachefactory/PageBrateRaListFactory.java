/*
 * Each factory owns one RectStorage, and create returns whatever that storage loads, with no
 * caching between calls.
 */
package rectcachefactory;

import app.bratera.PageBrateRaList;
import app.rectstore.RectStorage;

/**
 * Makes the highlight list of the readers: each create() reads the highlights stored so far, so
 * every caller starts from what was last saved.
 */
public class PageBrateRaListFactory {

    private final RectStorage storage = new RectStorage();

    public PageBrateRaList create() {
        return storage.load();
    }
}
