/*
 * Reads login screen settings from JSON: texts, URLs, the login type and a list of input fields,
 * each wrapped as a LoginField. Fields are parsed again on every getFields call. The register and
 * forgot-password options count as present only when their text is non-empty.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringUtils;

import com.ralsavia.reader.util.JsonDataObject;

public class LoginConfig extends JsonDataObject<LoginConfig> {

	public String getDescription() {
		return getStringForKey("description");
	}

	public String getDescriptionLogout() {
		return getStringForKey("descriptionLogout");
	}

	/**
	 * Returns a new list on each call; the list is empty when fields is missing, empty or not a
	 * JSON array.
	 */
	public List<LoginField> getFields() {
		final List<LoginField> fields = new ArrayList<>();
		Object fieldsObj = getObjectForKey("fields");
		if (fieldsObj != null && ! StringUtils.isEmpty(fieldsObj.toString())) {
			if (fieldsObj instanceof JSONArray) {
				JSONArray fieldsArray = (JSONArray) fieldsObj;
				JSONObject jsonFieldStr;
				for (int i = 0; i < fieldsArray.length(); i++) {
					try {
						// An element that is not an object throws JSONException; it is logged and
						// skipped, and the rest are kept.
						jsonFieldStr = new JSONObject(fieldsArray.getJSONObject(i).toString());
						fields.add(new LoginField().setData(jsonFieldStr.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fields;
	}

	public String getForgotPasswordText() {
		return getStringForKey("forgotPasswordText");
	}

	public String getForgotPasswordUrl() {
		return getStringForKey("forgotPasswordUrl");
	}

	public String getLoginUrl() {
		return getStringForKey("loginUrl");
	}

	public String getRegisterText() {
		return getStringForKey("registerText");
	}

	public String getRegisterUrl() {
		return getStringForKey("registerUrl");
	}

	public String getTitle() {
		return getStringForKey("title");
	}

	public String getType() {
		return getStringForKey("type");
	}

	/**
	 * Checks the text, not the URL, so a URL without text hides the option.
	 */
	public boolean hasForgotPassword() {
		return ! StringUtils.isEmpty(getStringForKey("forgotPasswordText"));
	}

	public boolean hasRegister() {
		return ! StringUtils.isEmpty(getStringForKey("registerText"));
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing LoginConfig, which getFields
	 * supplies.
	 */
	public class LoginField extends JsonDataObject<LoginField> {

		public String getLabel() {
			return getStringForKey("label");
		}

		public String getName() {
			return getStringForKey("name");
		}

		public String getPlaceholder() {
			return getStringForKey("placeholder");
		}

		/**
		 * Reads the field's own type key, separate from the login-level getType.
		 */
		public String getFieldType() {
			return getStringForKey("type");
		}
	}
}
