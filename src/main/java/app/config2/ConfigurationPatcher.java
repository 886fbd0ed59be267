/*
 * patch walks a JSONObject recursively and edits it in place, going into nested objects and into
 * arrays element by element. Scalars are left as they are.
 */
package app.config2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Prepares a configuration sent by the server for merging: keys the server sent as null are
 * dropped, at every level, so a live update never wipes a section or value the app already has.
 */
class ConfigurationPatcher {

    void patch(JSONObject json) {
        // Null keys are collected and removed only after the loop, so the map that keys() iterates
        // is not changed during iteration.
        List<String> nullKeys = new ArrayList<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Both Java null and JSONObject.NULL count as null. For example,
            // {"a":null,"b":{"c":null}} becomes {"b":{}}.
            if (value == null || JSONObject.NULL.equals(value)) {
                nullKeys.add(key);
            } else {
                patchValue(value);
            }
        }
        for (String key : nullKeys) {
            json.remove(key);
        }
    }

    private void patchValue(Object value) {
        if (value instanceof JSONObject) {
            patch((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // Only object keys are ever removed. Null array elements stay in place, so
                // [null,{"x":null}] becomes [null,{}].
                patchValue(array.opt(i));
            }
        }
    }
}
