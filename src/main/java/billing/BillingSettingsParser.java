/*
 * Fills the shared AppSettings singleton in place and returns it, so every holder of that instance
 * sees the result. parse always starts with reset, so nothing from an earlier parse survives. The
 * three helpers each take an optional JSON object and return an empty map when it is absent, so
 * the setters never receive null.
 */
package billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import analytics2.AppSettings;
import analytics2.Item;
import analytics2.Link;
import analytics2.Section;
import app.log.Logger;

/**
 * Reads this app's entry (under the app's key) out of the billing settings data that the database
 * service delivers, into the shared AppSettings: the "ready"/"active" flags, "lastUpdated", the
 * unlocked publications ("items", keyed by publication id), the unlocked folders ("sections",
 * keyed by folder name, with title and order) and the active subscriptions ("links", keyed by
 * product id, with label and expiry date as url). Missing or unreadable data leaves the settings
 * reset, so nothing is unlocked.
 */
public class BillingSettingsParser {

    public AppSettings parse(String key, String data) {
        AppSettings settings = AppSettings.getInstance();
        // Resetting first means an early return or a parse error leaves the reset state rather
        // than part of the last result.
        settings.reset();
        if (key == null || data == null) {
            return settings;
        }
        try {
            // Only the constructor can throw here; the opt calls below return defaults instead. So
            // data "{}", or a key missing from the data or not holding an object, returns the
            // reset settings without logging.
            JSONObject app = new JSONObject(data).optJSONObject(key);
            if (app == null) {
                return settings;
            }
            settings.setReady(app.optBoolean("ready", false));
            settings.setActive(app.optBoolean("active", false));
            // Guarded with has, so an absent field keeps its reset value instead of getting the
            // empty string optString would return.
            if (app.has("lastUpdated")) {
                settings.setLastUpdated(app.optString("lastUpdated"));
            }
            settings.setItems(parseItems(app.optJSONObject("items")));
            settings.setSections(parseSections(app.optJSONObject("sections")));
            settings.setLinks(parseLinks(app.optJSONObject("links")));
        } catch (JSONException e) {
            Logger.error("Exception parsing the billing settings: " + e.getMessage());
        }
        return settings;
    }

    private Map<String, Item> parseItems(JSONObject json) {
        Map<String, Item> items = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                // Only the keys count: each publication id maps to an Item built with no fields,
                // whatever its value; {"p1":true,"p2":{}} gives two entries.
                items.put(keys.next(), new Item.ItemBuilder().build());
            }
        }
        return items;
    }

    private Map<String, Section> parseSections(JSONObject json) {
        Map<String, Section> sections = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                JSONObject section = json.optJSONObject(name);
                Section.SectionBuilder builder = new Section.SectionBuilder();
                // A section whose value is not an object is still kept with the builder's
                // defaults; an object without order gets 0 and one without title gets null.
                if (section != null) {
                    builder.setTitle(section.optString("title", null)).setOrder(section.optInt("order", 0));
                }
                sections.put(name, builder.build());
            }
        }
        return sections;
    }

    private HashMap<String, Link> parseLinks(JSONObject json) {
        HashMap<String, Link> links = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String productId = keys.next();
                JSONObject link = json.optJSONObject(productId);
                // Unlike sections, a product id whose value is not an object is dropped.
                if (link != null) {
                    links.put(productId, new Link.LinkBuilder()
                            .setLabel(link.optString("label", null))
                            .setUrl(link.optString("url", null))
                            .build());
                }
            }
        }
        return links;
    }
}
