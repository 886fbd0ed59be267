package app.config;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data backed by a json object
 */
public class User extends JSONObject {

	public User(String json) throws JSONException {
		super(json);
	}

	/**
	 * Missing keys yield an empty string, not null.
	 */
	private String getUserString(String key) {
		String result = "";
		try {
			result = this.getString(key);
		} catch (JSONException e) {
			Log.d("ReaderApp", "PPUser.getUserString - exception trying to get the value for key: " + key, e);
		}
		return result;
	}

	/**
	 * @return the user email
	 */
	public String getUserEmail() {
		return getUserString("userEmail");
	}

	/**
	 * @return the user id
	 */
	public String getUserId() {
		return getUserString("userId");
	}

}
