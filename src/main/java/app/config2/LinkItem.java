/*
 * Wraps one JSON link entry and exposes its id, title and url as stored strings.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class LinkItem extends JsonDataObject<LinkItem> {
    public String getId() {
        return getStringForKey("id");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getUrl() {
        return getStringForKey("url");
    }
}
