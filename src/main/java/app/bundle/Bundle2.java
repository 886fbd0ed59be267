/*
 * Read-only view of one bundle's JSON. Each getter returns the string stored under its own key
 * through getStringForKey, so setData must have run first. BundleList calls setData once for each
 * array element.
 */
package app.bundle;

import com.ralsavia.reader.util.JsonDataObject;

public class Bundle2 extends JsonDataObject<Bundle2> {
    public Bundle2() { }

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

    public String getTarget() {
        return getStringForKey("target");
    }
}
