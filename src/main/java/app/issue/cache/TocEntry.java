/*
 * Read-only view of one table-of-contents entry: each getter returns what JsonDataObject's
 * getStringForKey gives for its key, such as title, url or credits.
 */
package app.issue.cache;

import com.ralsavia.reader.util.JsonDataObject;

public class TocEntry extends JsonDataObject<TocEntry> {
    public String getCredits() {
        return getStringForKey("credits");
    }

    public String getDescription() {
        return getStringForKey("description");
    }

    public String getLink() {
        return getStringForKey("link");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getUrl() {
        return getStringForKey("url");
    }
}
