/*
 * Reads an issue's book.json through JsonDataObject. Each getter re-reads the stored JSON on every
 * call and returns a new list.
 */
package com.ralsavia.hpubreader.hpub;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The book.json of an hpub issue: "contents" lists the page files in reading order; a preview
 * issue also lists, under "previewPages", the indexes of the contents it may show.
 */
public class BookJson extends JsonDataObject<BookJson> {

    public List<String> getContents() {
        List<String> contents = new ArrayList<>();
        Object value = getObjectForKey("contents");
        // A missing or non-array "contents" gives an empty list.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                contents.add(array.optString(i));
            }
        }
        return contents;
    }

    public List<Integer> getPreviewPages() {
        List<Integer> pages = new ArrayList<>();
        Object value = getObjectForKey("previewPages");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // optInt turns an entry that is not a number into 0.
                pages.add(array.optInt(i));
            }
        }
        return pages;
    }

    public boolean isPreviewEnabled() {
        // Parses the array again on every call. A "previewPages" key that is absent, empty or not
        // an array means no preview.
        return !getPreviewPages().isEmpty();
    }
}
