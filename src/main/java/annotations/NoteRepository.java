/*
 * Loads and saves one NoteStore per issue in a private preferences file, keyed by
 * NoteStore.joinKey. Nothing is cached: every lookup parses the saved JSON text again, so changes
 * to a returned store reach storage only through save.
 */
package annotations;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the readers' notes of every issue in the app's preferences, one JSON entry per issue.
 */
public class NoteRepository {

    private static final String PREFS_NAME = "reader_notes";

    private final SharedPreferences preferences;

    public NoteRepository(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved notes of the issue, or an empty store for it.
     */
    public NoteStore getOrCreate(String issueId, String publicationId) {
        String saved = preferences.getString(NoteStore.joinKey(issueId, publicationId), null);
        if (saved != null) {
            try {
                return NoteStore.fromJson(issueId, publicationId, new JSONObject(saved));
            } catch (JSONException e) {
                // unreadable: start again
            }
        }
        // Reached both when nothing is saved and when the saved text is not valid JSON. Unreadable
        // text stays in the preferences until the next save of this issue overwrites it.
        return new NoteStore(issueId, publicationId);
    }

    /**
     * Takes the ids in the opposite order to getOrCreate.
     */
    public NoteStore getNotes(String publicationId, String issueId) {
        return getOrCreate(issueId, publicationId);
    }

    public void save(NoteStore store) {
        try {
            preferences.edit().putString(store.getKey(), store.toJson().toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
