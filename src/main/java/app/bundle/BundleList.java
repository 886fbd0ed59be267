/*
 * Turns the "items" array of a JSON document into Bundle2 objects. Each element is read as a
 * string and parsed by its own Bundle2.
 */
package app.bundle;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BundleList extends JsonDataObject<BundleList> {
    private List<Bundle2> items;

    public BundleList() {
        items = new ArrayList<>();
    }

    private void parseItems(JSONArray jsonArray) {
        // Items are appended to the existing list, so calling setData a second time adds to the
        // earlier entries rather than replacing them. For example, a 3-element array where one
        // element throws leaves 2 new items.
        for (int ii = 0; ii < jsonArray.length(); ii++) {
            try {
                String t = jsonArray.getString(ii);
                Bundle2 tag = new Bundle2().setData(t);
                items.add(tag);
            } catch (JSONException ex) {
                // entries that cannot be read are skipped
            }
        }
    }

    public List<Bundle2> getItems() {
        return items;
    }

    @Override
    public BundleList setData(String jsonData) {
        BundleList r = super.setData(jsonData);

        // Expects the data to hold an "items" value that is a JSONArray.
        JSONArray itemList = (JSONArray) r.getObjectForKey("items");
        parseItems(itemList);

        return r;
    }
}
