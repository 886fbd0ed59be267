package app.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Base for list responses that carry a next page link and a timestamp.
 */
public class PagedResponse<T extends JsonDataObject> extends JsonDataObject<T> {
    /**
     * Both values are read from the top level of the stored response.
     */
    public String getNextPage() {
        return getStringForKey("nextPage");
    }
    public String getTimestamp() {
        return getStringForKey("timestamp");
    }
}
