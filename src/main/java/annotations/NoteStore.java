/*
 * Holds one issue's notes as a map from page number to list, and converts the whole map to and
 * from a JSON object whose keys are the page numbers as text. setNotes copies lists going in and
 * getNotesByPage copies them coming out, but getNotes returns the stored list itself. A null or
 * empty list removes the page, so no page is kept with zero notes.
 */
package annotations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notes of one issue, by 0-based page. NoteRepository keeps and saves the stores.
 */
public class NoteStore {

    private final String issueId;
    private final String publicationId;
    /**
     * Being a ConcurrentHashMap, iterating in toJson or getNotesByPage while another thread sets a
     * page does not throw; the lists inside are plain ArrayLists.
     */
    private final Map<Integer, ArrayList<Note>> pages = new ConcurrentHashMap<>();

    public NoteStore(String issueId, String publicationId) {
        this.issueId = issueId;
        this.publicationId = publicationId;
    }

    public static String joinKey(String issueId, String publicationId) {
        // Puts the publication first: publication "p" and issue "7" give "p_7".
        return publicationId + "_" + issueId;
    }

    public String getKey() {
        return joinKey(issueId, publicationId);
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    /**
     * The notes of the 0-based page, null when it has none.
     */
    public ArrayList<Note> getNotes(int page) {
        return pages.get(page);
    }

    /**
     * Every page's notes, keyed by the 0-based page number as text.
     */
    public Map<String, ArrayList<Note>> getNotesByPage() {
        // A TreeMap of strings sorts the pages as text, so "10" comes before "2".
        Map<String, ArrayList<Note>> result = new java.util.TreeMap<>();
        for (Map.Entry<Integer, ArrayList<Note>> entry : pages.entrySet()) {
            result.put(String.valueOf(entry.getKey()), new ArrayList<>(entry.getValue()));
        }
        return result;
    }

    public void setNotes(ArrayList<Note> notes, int page) {
        if (notes == null || notes.isEmpty()) {
            pages.remove(page);
        } else {
            pages.put(page, new ArrayList<>(notes));
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<Integer, ArrayList<Note>> entry : pages.entrySet()) {
            JSONArray array = new JSONArray();
            for (Note note : entry.getValue()) {
                array.put(note.toJson());
            }
            json.put(String.valueOf(entry.getKey()), array);
        }
        return json;
    }

    static NoteStore fromJson(String issueId, String publicationId, JSONObject json) {
        NoteStore store = new NoteStore(issueId, publicationId);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = json.optJSONArray(key);
            // Values that are not arrays are skipped, as are array elements that are not objects.
            if (array == null) {
                continue;
            }
            ArrayList<Note> notes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    notes.add(Note.fromJson(item));
                }
            }
            try {
                // Keys that are not whole numbers are dropped, and a page with no readable notes
                // ends up absent through setNotes.
                store.setNotes(notes, Integer.parseInt(key));
            } catch (NumberFormatException e) {
                // not a page
            }
        }
        return store;
    }
}
