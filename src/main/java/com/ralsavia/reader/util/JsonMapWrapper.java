/*
 * Converts between plain Java maps, collections and arrays and org.json objects, in both
 * directions. The map constructor sends every entry through wrap, which recurses: maps become new
 * instances of this class, collections become JSONArrays of wrapped items, and arrays go to
 * PrimitiveJsonArray. toMap runs the other way, with unwrap turning nested JSON objects into
 * HashMaps and JSON arrays into ArrayLists. JSONObject.NULL stands for null on the JSON side and
 * comes back as null.
 */
package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A JSON object that is made from and turned back into plain maps, lists and primitive arrays.
 */
public class JsonMapWrapper extends JSONObject {

    public JsonMapWrapper() {
        super();
    }

    /**
     * Parses JSON text; text that is not a JSON object throws JSONException.
     */
    public JsonMapWrapper(String json) throws JSONException {
        super(json);
    }

    /**
     * The map's entries, nested maps, collections and arrays turned into JSON as well; a value
     * JSON cannot hold throws.
     */
    public JsonMapWrapper(Map<String, Object> map) throws JSONException {
        super();
        // A null map gives an empty object rather than an error.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // a value JSON cannot hold (NaN, infinity) fails the whole map
                put(entry.getKey(), wrap(entry.getValue()));
            }
        }
    }

    /**
     * A value as JSON holds it: maps, collections and arrays become JSON objects and arrays, null
     * becomes JSONObject.NULL, other values stay.
     */
    @SuppressWarnings("unchecked")
    public static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Values already in JSON form come back unchanged, so wrapping a value twice does not nest
        // it again.
        if (value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
            return value;
        }
        // A JSONException from a nested map, for example {"a": {"b": NaN}}, or from
        // PrimitiveJsonArray turns only that value into JSONObject.NULL, so "a" is stored as null
        // while the outer map still builds.
        try {
            if (value instanceof Map) {
                return new JsonMapWrapper((Map<String, Object>) value);
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(wrap(item));
                }
                return array;
            }
            if (value.getClass().isArray()) {
                return new PrimitiveJsonArray(value);
            }
        } catch (JSONException e) {
            return JSONObject.NULL;
        }
        // Numbers, booleans, strings and characters stay as they are; any other object is stored
        // as its toString text.
        if (value instanceof Number || value instanceof Boolean || value instanceof String
                || value instanceof Character) {
            return value;
        }
        return value.toString();
    }

    /**
     * The object as a map; nested objects become maps and arrays lists.
     */
    public Map<String, Object> toMap() {
        return toMap(this);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        // A HashMap, so the order of the JSON keys is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL turns back into a real null entry; every other leaf value passes
        // through.
        return value == JSONObject.NULL ? null : value;
    }
}
