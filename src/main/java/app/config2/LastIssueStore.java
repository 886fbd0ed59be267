/*
 * Keeps user data, including the last issue opened, as a JSON object that is loaded from and saved
 * to shared preferences. The constructor loads the stored text, which also sets the preferences
 * handle that save() later writes through. setLastIssue changes only the object in memory until
 * save() is called.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.Issue;
import app.reader4.ReaderApplication;

import com.ralsavia.reader.util.JsonDataObject;

public class LastIssueStore extends JsonDataObject<LastIssueStore> {


	private SharedPreferences preferences;

	public LastIssueStore(@NonNull Context context) {
	    String configurationUserData = loadUserData(context);
	    setData(configurationUserData);
    }

    private Issue createEmptyIssueData(DisplayMetrics displayMetrics, ReaderApplication.DisplayType tabletSize) {
        return new Issue(displayMetrics, tabletSize).setData("{}");
    }

    @Nullable
    private String loadUserData(Context context) {
        // Mode 0 is private access; save() relies on this assignment.
        preferences = context.getSharedPreferences("Ralsavia", 0);
        // Falls back to "{}", so a first launch starts with an empty object.
        return preferences.getString("SPConfiguration.configurationUserData", "{}");
	}

	/**
	 * Returns the last issue shown.
	 */
	public Issue getLastIssue(DisplayMetrics displayMetrics, ReaderApplication.DisplayType tabletSize) {
		// With no stored entry, the returned Issue is built from an empty object.
		String lastIssue =  "{}";
		if (hasKey("LastIssue")) {
			lastIssue = getStringForKey("LastIssue");
		}
		return new Issue(displayMetrics, tabletSize).setData(lastIssue);
	}

	public void save() {
	    preferences.edit().putString("SPConfiguration.configurationUserData", toString()).apply();
	}

    public LastIssueStore setLastIssue(@NonNull String publicationId, @NonNull String issueId, DisplayMetrics displayMetrics, ReaderApplication.DisplayType tabletSize) {
        final JsonDataObject lastIssueData = createEmptyIssueData(displayMetrics, tabletSize);
        lastIssueData.put("issueId", issueId);
        lastIssueData.put("publicationId", publicationId);
        // Replaces any earlier entry; nothing reaches storage until save() runs.
        put("LastIssue", lastIssueData);
        return this;
    }

}
