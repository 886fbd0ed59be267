/*
 * Reads a single url string from a JSON configuration object.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

class UrlConfig extends JsonDataObject<UrlConfig> {

    public String getUrl() {
        return getStringForKey("url");
    }

}
