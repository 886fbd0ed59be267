/*
 * Keeps keyed values in a LinkedHashMap, so the JSON text lists keys in insertion order. Values
 * can be text, maps or lists, and nested maps and lists become nested JSON when the text is made.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object built in order; toString gives its JSON text.
 */
public class JsonMap {

    private final LinkedHashMap<String, JsonValue> values = new LinkedHashMap<>();

    /**
     * Adding an existing key replaces its value but keeps the key's first position, because a
     * LinkedHashMap keeps the original insertion order.
     */
    public void add(String key, String value) {
        values.put(key, new JsonValue(value));
    }

    public void add(String key, JsonMap value) {
        values.put(key, new JsonValue(value));
    }

    public void add(String key, JsonList value) {
        values.put(key, new JsonValue(value));
    }

    public Set<Map.Entry<String, JsonValue>> entries() {
        return values.entrySet();
    }

    public JsonValue get(String key) {
        return values.get(key);
    }

    public JsonMap getMap(String key) {
        // A missing key gives null. A value that is not a map throws ClassCastException in asMap.
        JsonValue value = values.get(key);
        return value != null ? value.asMap() : null;
    }

    public JsonList getList(String key) {
        JsonValue value = values.get(key);
        return value != null ? value.asList() : null;
    }

    JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, JsonValue> entry : values.entrySet()) {
            try {
                // org.json drops a key whose value is null, so a key added with null text does not
                // appear in the JSON text.
                json.put(entry.getKey(), entry.getValue().toJson());
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchecked, so toString needs no throws
                // clause.
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
