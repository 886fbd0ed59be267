/*
 * Builds a table of contents from JSON: setData keeps the post object through JsonDataObject and
 * turns each element of its attachments array into a TocEntry held in entries.
 */
package app.issue.cache;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the table of contents JSON.
 */
public class TableOfContents extends JsonDataObject<TableOfContents> {

    private List<TocEntry> entries;

    public TableOfContents() {
        this(new ArrayList<TocEntry>());
    }

    /**
     * A malformed element is logged and skipped, and the following elements are still added.
     */
    private void addEntry(JSONArray array, int position) {
        try {
            JSONObject entryData = array.getJSONObject(position);
            TocEntry entry = new TocEntry().setData(entryData.toString());
            entries.add(entry);
        } catch (JSONException e) {
            Logger.warning("Failed to add toc element at position " + position);
        }
    }

    /**
     * A missing attachments array is logged as an error and adds nothing.
     */
    private void addEntries(JSONObject entriesData) {
        try {
            JSONArray array = entriesData.getJSONArray("attachments");
            for (int i = 0; i < array.length(); i++) {
                addEntry(array, i);
            }
        } catch (JSONException e) {
            Logger.error("The table of contents has not valid elements");
        }
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getEntryCount() - 1.
     */
    public TocEntry getEntry(int indexAt) {
        return entries.get(indexAt);
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Invalid JSON or a missing post object leaves this unchanged. Entries are appended, so a
     * second call adds to the list from the first.
     */
    @Override
    public TableOfContents setData(String data) {
        JSONObject object;
        TableOfContents result;
        try {
            object = new JSONObject(data).getJSONObject("post");
            result = super.setData(object.toString());
        } catch (JSONException exception) {
            Logger.error("Not valid TOC data");
            return this;
        }
        addEntries(object);
        return result;
    }

    private TableOfContents(List<TocEntry> entries) {
        this.entries = entries;
    }
}
