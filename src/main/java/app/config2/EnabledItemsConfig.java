/*
 * Turns the JSON items array into LinkItem objects and keeps only entries whose isEnabled flag is
 * true. The list is rebuilt on each setData call.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;

public class EnabledItemsConfig extends JsonDataObject<EnabledItemsConfig> {

	/**
	 * Null until setData runs, so getItems returns null before then.
	 */
	private List<LinkItem> items = null;

	private void parseItems() {
		JSONArray itemsArray = getItemsJsonArray();
		if (itemsArray != null) {
		    items = new ArrayList<>(itemsArray.length());
			for (int i = 0; i < itemsArray.length(); i++) {
                try {
                    JSONObject item_obj = (JSONObject) itemsArray.get(i);
                    // An entry without isEnabled throws JSONException, which is caught below, so
                    // only that entry is skipped; three entries with one missing the flag give at
                    // most two items.
                    boolean isEnabled = item_obj.getBoolean("isEnabled");
                    if (isEnabled) {
                        LinkItem item = new LinkItem().setData(item_obj.toString());
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		} else {
            // Immutable empty list when there is no array, so callers must not add to it.
            items = Collections.emptyList();
		}
	}

    List<LinkItem> getItems() {
        return items;
	}

    /**
     * @see com.ralsavia.reader.util.JsonDataObject#setData(String)
     * @inheritDoc
     */
    @Override
    public EnabledItemsConfig setData(String data) {
        EnabledItemsConfig dataObject = super.setData(data);
        parseItems();
        return dataObject;
    }
}
