/*
 * Saves and loads the whole highlight list as one JSON string under a single preferences key. Load
 * turns each top-level entry into a PageBrateRa by converting its JSON object into the app's
 * JsonMap and JsonList tree. Save overwrites the whole string, so every save must carry the full
 * list.
 */
package app.rectstore;

import android.content.Context;
import android.content.SharedPreferences;

import app.bratera.PageBrateRa;
import app.bratera.PageBrateRaList;
import app.json.JsonList;
import app.json.JsonMap;
import app.reader4.ReaderApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the readers' highlights (the PageBrateRaList of every issue) in the app's preferences, as
 * the JSON text the list writes of itself.
 */
public class RectStorage {

    private static final String PREFS_NAME = "reader_highlights";
    private static final String KEY = "highlights";

    private SharedPreferences preferences() {
        return ReaderApplication.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The highlights saved last; an empty list when there are none or they cannot be read.
     */
    public PageBrateRaList load() {
        PageBrateRaList list = new PageBrateRaList();
        // On first launch nothing is stored, so load returns an empty list without parsing
        // anything.
        String saved = preferences().getString(KEY, null);
        if (saved == null) {
            return list;
        }
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A top-level entry whose value is not an object is skipped; it does not fail the
                // whole load.
                JSONObject pages = json.optJSONObject(key);
                if (pages != null) {
                    list.add(PageBrateRa.fromJson(key, toMap(pages)));
                }
            }
        } catch (JSONException | RuntimeException e) {
            return new PageBrateRaList();
        }
        return list;
    }

    public void save(PageBrateRaList list) {
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a load right after a save sees the new value.
        preferences().edit().putString(KEY, list.toString()).apply();
    }

    /**
     * Converts recursively: nested objects become JsonMaps, arrays become JsonLists, and every
     * other value is stored as its string form, so numbers and booleans come back as text (for
     * example 3 becomes "3").
     */
    private static JsonMap toMap(JSONObject json) {
        JsonMap map = new JsonMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                map.add(key, toMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.add(key, toList((JSONArray) value));
            } else {
                // A JSON null and an absent value both become a Java null.
                map.add(key, value == null || value == JSONObject.NULL ? null : value.toString());
            }
        }
        return map;
    }

    /**
     * An array item that is itself an array is not recursed into; it falls to the else branch and
     * is stored as its JSON text.
     */
    private static JsonList toList(JSONArray array) {
        JsonList list = new JsonList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                list.add(toMap((JSONObject) value));
            } else {
                list.add(value == null || value == JSONObject.NULL ? null : value.toString());
            }
        }
        return list;
    }
}
