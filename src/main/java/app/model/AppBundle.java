/*
 * Read-only view over one bundle's JSON, exposing its id, name, poster and Firebase URLs, and
 * project id by key.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

public class AppBundle extends JsonDataObject<AppBundle> {

    public String getBundleId() {
        return getStringForKey("bundleId");
    }

    public String getBundleName() {
        return getStringForKey("bundleName");
    }

    public String getFirebaseUrl() {
        return getStringForKey("firebaseUrl");
    }

    public String getPosterUrl() {
        return getStringForKey("posterUrl");
    }

    public String getProjectId() {
        return getStringForKey("projectId");
    }
}
