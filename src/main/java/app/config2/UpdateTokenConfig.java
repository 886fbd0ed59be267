/*
 * Reads the updateToken string from a JSON configuration object.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class UpdateTokenConfig extends JsonDataObject<UpdateTokenConfig> {

	public String getUpdateToken() {
		return getStringForKey("updateToken");
	}
}
