package app.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralsavia.reader.util.JsonDataObject;

import app.deviceid.DeviceInfo;
import app.text.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account data read from JSON, with per-device login expiry and optional profile fields.
 */
public class AppAccount extends JsonDataObject<AppAccount> {

    private final String sessionTokenKey = "SSOSessionToken";

    @NonNull
    private JSONArray getDevices() {
        String data = getStringForKey("devices");
        JSONArray devices;
        try {
            devices = new JSONArray(data);
        } catch (Exception e) {
            e.printStackTrace();
            devices = new JSONArray();
        }
        return devices;
    }

    @NonNull
    private String getLoginExpiryDate(String deviceId) {
        String expiryDate = "1970-01-01 00:00:00";
        try {
            JSONArray devices = getDevices();
            for (int i = 0; i < devices.length(); ++i) {
                JSONObject jsonObject = (JSONObject) devices.get(i);
                if (jsonObject.get("deviceId").equals(deviceId)) {
                    Object nullExpiryDate = jsonObject.get("loginExpiryDate");
                    expiryDate = nullExpiryDate != null && nullExpiryDate != JSONObject.NULL ? (String) nullExpiryDate : "2030-01-01 00:00:00";
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expiryDate;
    }

    /**
     * @return The user profile, or null if not present
     */
    private JSONObject getProfile() {
        Object profile = getObjectForKey("profile");
        // A stored literal "null" counts as no profile.
        if (profile == null || StringUtils.equalsChars("null", profile.toString()))
            return null;
        else
            return (JSONObject) profile;
    }

    public AppAccount() {
        // No data by default
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        AppAccount test = (AppAccount) obj;
        boolean equal = StringUtils.equalsChars(getRalsaviaId(), test.getRalsaviaId());
        return equal;
    }

    @NonNull
    public String getCurrentLoginExpiry(Context context) {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        return getLoginExpiryDate(deviceId);
    }

    @SuppressWarnings("unused")
    /**
     * @return The user email or an empty String if not present
     */
    public String getEmail() {
        JSONObject profile = getProfile();
        // The literal string "null" is treated as absent and mapped to an empty string.
        return (profile != null) && (!StringUtils.equalsChars("null", profile.optString("email")))
                ? profile.optString("email")
                : "";
    }

    /**
     * @return The user name or an empty String if not present
     */
    public String getName() {
        JSONObject profile = getProfile();
        return (profile != null) && (!StringUtils.equalsChars("null", profile.optString("name")))
                ? profile.optString("name")
                : "";
    }

    /**
     * @return The user last name or an empty String if not present
     */
    public String getLastName() {
        JSONObject profile = getProfile();
        return (profile != null) && (!StringUtils.equalsChars("null", profile.optString("lastName")))
                ? profile.optString("lastName")
                : "";
    }

    /**
     * @return The login user id of the account
     */
    public String getLoginUserId() {
        return getStringForKey("loginUserId");
    }

    /**
     * @return The ralsaviaId of the account. Use {@link #hasRalsaviaId()} to validate it.
     */
    public String getRalsaviaId() {
        return getStringForKey("ralsaviaId");
    }

    /**
     * @return The user picture url or an empty String if not present
     */
    @SuppressWarnings("unused")
    public String getPicture() {
        JSONObject profile = getProfile();
        // Unlike the other profile getters, a literal "null" picture value is returned as is.
        return (profile != null) ? profile.optString("picture") : "";
    }

    /**
     * @return The SSO token, or an empty String if not present
     */
    public String getSSOSessionToken() {
        String ssoSessionToken = "";

        if (hasKey(sessionTokenKey))
            ssoSessionToken = getStringForKey(sessionTokenKey);

        return ssoSessionToken;
    }

    /**
     * @return true when the account is signed in through SSO (it holds an SSO session token)
     */
    public boolean isLoggedIn() {
        return !StringUtils.isEmpty(getSSOSessionToken());
    }

    /**
     * @return The type of the account
     */
    public String getType() {
        return getStringForKey("type");
    }

    /**
     * @return The login user tracking id of the account
     */
    public String getLoginUserTrackingId() {
        return getStringForKey("loginUserTrackingId");
    }

    /**
     * Validates if a {@link AppAccount} has a ralsaviaId related.
     *
     * @return true if the account has a non empty ralsaviaId. False in other case.
     */
    public boolean hasRalsaviaId() {
        // Null and empty ids both count as missing.
        return getRalsaviaId() != null && !StringUtils.isEmpty(getRalsaviaId());
    }

    @Override
    public AppAccount setData(String data) {
        return super.setData(data);
    }

}
