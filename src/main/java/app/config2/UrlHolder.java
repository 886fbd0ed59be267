/*
 * Wraps a JSON object and exposes its url string within the package.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

class UrlHolder extends JsonDataObject<UrlHolder> {

	String getUrl() {
		return getStringForKey("url");
	}

}
