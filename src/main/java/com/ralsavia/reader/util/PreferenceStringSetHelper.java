package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores a set of strings as one JSON array string in the "Ralsavia" preferences under the given
 * key; order is not kept and duplicates collapse.
 */
public class PreferenceStringSetHelper {

	private final String key;
	private final Context context;

	/**
	 * Constructor for Set Preference
	 * @param key String prefence key
	 * @param context the running context
	 */
	public PreferenceStringSetHelper(String key,Context context){
		this.key=key;
		this.context=context;
	}

	/**
	 *
	 * @param jsonArray a JSON Array
	 * @return Set equivalent of the array
	 */
	private Set<String> getSetFromJsonArray(JSONArray jsonArray) {

		Set<String> set = new HashSet<>();

		for (int i = 0; i < jsonArray.length(); i++){
			try {
				set.add(jsonArray.getString(i));
			} catch (JSONException e) {
				Log.e("Newsleaf","PPPreferenceStringSetHelper.getSetFromJsonArray - "+e.getMessage());
			}
		}
		return set;
	}

	/**
	 * @return the String value of the preference
	 */
	private String readStringPreference() {
        SharedPreferences sharedPreferences= context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
		// A missing preference reads as an empty array "[]".
		return sharedPreferences.getString(key,"[]");
	}

    /**
     * Writes a String value in the preference
     * @param value the String value
     */
    private void writeStringValuePreference(String value) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
		// commit writes synchronously, so the value is on disk when the call returns.
		editor.commit();
	}

	/**
	 * Add a String value to the preference
	 * @param value the String value
	 */
	public void addString(String value) {

		String arrayString = readStringPreference();
		JSONArray jsonArray ;
		try {
			jsonArray = new JSONArray(arrayString);
			Set<String> set = getSetFromJsonArray(jsonArray);
			set.add(value);

			jsonArray=new JSONArray(set);
			writeStringValuePreference(jsonArray.toString());

		} catch (JSONException e) {
			Log.e("Newsleaf","PPPreferenceStringSetHelper.addString - "+e.getMessage());
		}
	}

	/**
	 * @return The list of the preference in Set format
	 */
	public Set<String> getSetString() {

		String arrayString = readStringPreference();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray= new JSONArray(arrayString);
		} catch (JSONException e) {
			Log.e("Newsleaf","PPPreferenceStringSetHelper.getSetString  ", e);
		}

		// An unparsable value falls back to the empty array and yields an empty set.
		return getSetFromJsonArray(jsonArray);
	}


	/**
	 * Remove a String value in the list preference if present, and save the new preference
	 * @param value String value for preference
	 * @return true if the element is removed from the collection, false otherwise
	 */
	public boolean removeString(String value) {
		boolean result=false;
		String arrayString = readStringPreference();
		try {
			JSONArray jsonArray= new JSONArray(arrayString);
			Set<String> set = getSetFromJsonArray(jsonArray);
			result=set.remove(value);
			if (result) {
				jsonArray = new JSONArray(set);
				writeStringValuePreference(jsonArray.toString());
			}

		} catch (JSONException e) {
				Log.e("Newsleaf","PPPreferenceStringSetHelper.removeString - "+e.getMessage());
				result=false;
		}
		return result;
	}
}
