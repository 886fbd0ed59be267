/*
 * Parses the "items" array of a response into a list of AppBundle objects.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;

public class AppBundleList extends JsonDataObject<AppBundleList> {

    private List<AppBundle> bundles = new ArrayList<>();

    /**
     * Each entry is read as a string and parsed. Entries that throw JSONException are skipped
     * without notice, and results are appended rather than replacing earlier ones.
     */
    private void parseBundles(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                String bundle = jsonArray.getString(i);
                bundles.add(new AppBundle().setData(bundle));
            } catch (JSONException e) {
            }
        }
    }

    public List<AppBundle> getBundles() {
        return this.bundles;
    }

    @Override
    public AppBundleList setData(String data) {
        // Stores the raw data first so that getObjectForKey can read "items" from it.
        AppBundleList appBundles = super.setData(data);
        JSONArray bundles = (JSONArray) appBundles.getObjectForKey("items");
        parseBundles(bundles);
        return appBundles;
    }
}
