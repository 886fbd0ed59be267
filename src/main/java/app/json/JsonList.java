/*
 * Collects text values and JsonMaps in insertion order and converts them to an org.json JSONArray
 * only when text is needed.
 */
package app.json;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A JSON array built in order; toString gives its JSON text.
 */
public class JsonList {

    private final ArrayList<JsonValue> values = new ArrayList<>();

    public void add(String value) {
        values.add(new JsonValue(value));
    }

    public void add(JsonMap value) {
        values.add(new JsonValue(value));
    }

    public int size() {
        return values.size();
    }

    public JsonValue get(int index) {
        return values.get(index);
    }

    /**
     * This method is package-private, so JsonValue can nest a list's array inside a parent map or
     * list.
     */
    JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (JsonValue value : values) {
            array.put(value.toJson());
        }
        return array;
    }

    @Override
    public String toString() {
        // A new JSONArray is built on every call, so the text always reflects the values added so
        // far.
        return toJsonArray().toString();
    }
}
