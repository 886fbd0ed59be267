/*
 * Caches an access token and its expiry time in memory and mirrors both in the "Ralsavia" shared
 * preferences. setData takes the first item of a server response, saves its accessToken, and turns
 * expiresInSeconds into an absolute time in milliseconds. The getters read memory first and fall
 * back to preferences when the cached value is empty or zero.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.util.JsonDataObject;

import app.text.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo extends JsonDataObject<AuthInfo> {
    /**
     * Created lazily without locking; the context of the first caller is kept.
     */
    private static AuthInfo instance;

    private Context context;
    private String authToken = "";
    private long expirationTime = 0;

    private AuthInfo(Context context) {
        this.context = context;
    }

    public static AuthInfo getInstance(Context context) {
        if (AuthInfo.instance == null) {
            AuthInfo.instance = new AuthInfo(context);
        }
        return AuthInfo.instance;
    }

    public String getAuthToken() {

        // An empty token triggers a reload from preferences, and saveAuthToken then writes the
        // same value back. If storage is empty too, every call reads it again.
        if (StringUtils.isEmpty(authToken)) {
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            String token = prefs.getString("AuthInfo.authToken", "");

            authToken = saveAuthToken(token);
        }

        return authToken;
    }

    public long getExpirationTime() {
        // Zero means not yet loaded, so a stored zero is read again on every call.
        if (expirationTime == 0) {
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            expirationTime = prefs.getLong("AuthInfo.expirationToken", 0);
        }

        return this.expirationTime;
    }

    public String saveAuthToken(String token) {
        this.authToken = token;
        Context ctx = context.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

        prefs.edit()
                .putString("AuthInfo.authToken", this.authToken)
                .apply();
        return token;
    }

    @Override
    public AuthInfo setData(String data) {
        AuthInfo authToken = super.setData(data);
        JSONArray dataArr = (JSONArray) authToken.getObjectForKey("items");
        // The token is saved before the expiry, so if expiresInSeconds is missing the new token is
        // kept alongside the old expiry.
        if (dataArr.length() > 0) {
            JSONObject obj;
            try {
                obj = (JSONObject) dataArr.get(0);
                saveAuthToken(obj.getString("accessToken"));
                setExpirationInSeconds(obj.getInt("expiresInSeconds"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authToken;
    }

    public void setExpirationInSeconds(long seconds) {
        // Absolute epoch milliseconds: 3600 seconds becomes the current time plus 3,600,000.
        expirationTime = System.currentTimeMillis() + seconds * 1000;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences =  appContext.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

        preferences.edit()
                .putLong("AuthInfo.expirationToken", expirationTime)
                .apply();
    }
}
