/*
 * Reads the database URL and an enabled flag from JSON.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class DatabaseConfig extends JsonDataObject<DatabaseConfig> {

    @Override
    public boolean isEnabled() {
        // The flag is stored as text; only a case-insensitive "true" gives true, and anything else
        // gives false.
        return Boolean.parseBoolean(getStringForKey("enabled"));
    }

    public String getDatabaseUrl() {
        return getStringForKey("databaseUrl");
    }
}
