/*
 * Keeps the single signed-in account in memory and in encrypted shared preferences. Construction
 * loads the stored JSON, wraps it as a one-item "items" array and passes it to setData, which
 * builds the AppAccount, encrypts and saves it again, and broadcasts an update. Plain-text data
 * found in storage is encrypted on first load, and a flag marks the stored value as encrypted.
 * Later setData or resetToDefault calls follow the same save-and-broadcast path.
 */
package app.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;
import app.text.StringUtils;
import app.util2.AesCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for save and retreive AppAccount object (current logged on user)
 */
public class AppAccountList extends JsonDataObject<AppAccountList> {
    /**
     * Created lazily by getInstance; the context of the first caller is the one kept.
     */
    private static AppAccountList instance;
    private Context context;
    private AppAccount appAccount;


    private AppAccountList(Context context, AppAccount appAccount) {
        this.context = context;
        this.appAccount = appAccount;
        // Load previously saved data
        this.init();
    }

    /**
     * Always marks the stored value as encrypted, so callers must pass ciphertext; apply writes to
     * disk asynchronously.
     */
    private void saveAccountList(String data) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("AppAccountList.AppAccount", data);
        editor.putBoolean("AppAccountList.AppAccount.IsEncrypted", true);
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never written, which loadAccountList treats as
     * plain-text storage.
     */
    private boolean isEncrypted() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return prefs.getBoolean("AppAccountList.AppAccount.IsEncrypted", false);
    }

    private String decryptAccount(String data) {
        return AesCipher.decryptWithAccountKey(context, data.getBytes());
    }

    @NonNull
    private String encryptAccount(String data) {
        byte[] enc = AesCipher.encryptWithAccountKey(context, data);
        return new String(enc);
    }

    /**
     * Serialises the account, encrypts it with the account key and overwrites the stored entry.
     */
    private void saveAppAccount(AppAccount account) {
        String data = account.toString();
        String encryptedData = encryptAccount(data);
        saveAccountList(encryptedData);
    }

    /**
     * Double-checked creation under the class lock; once the instance exists, the context passed
     * by later calls is ignored.
     */
    public static AppAccountList getInstance(Context context) {
        if (instance == null) {
            synchronized (AppAccountList.class) {
                if (instance == null)
                    instance = new AppAccountList(context, new AppAccount());
            }
        }
        return instance;
    }

    /**
     * Loads the saved json account object, encrypting it first if it was stored in plain text.
     *
     * @return the json account object, or an empty default account if nothing was saved
     */
    private synchronized String loadAccountList() {
        String data = loadRawAccountList();
        // Nothing stored yet: return an empty default account without saving; the setData call
        // that init triggers stores it afterwards.
        if (data == null)
            return "{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}";
        else if (!isEncrypted()) {
            byte[] encryptedData = AesCipher.encryptWithAccountKey(context, data);
            saveAccountList(new String(encryptedData));
            return data;
        } else
            return decryptAccount(data);
    }

    private String loadRawAccountList() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        String data = prefs.getString("AppAccountList.AppAccount", null);
        return data;
    }

    /**
     * A missing account or one with an empty ralsaviaId counts as a guest.
     */
    public static boolean isGuest(AppAccountList appAccountList) {
        AppAccount account = appAccountList.getAppAccount();
        return account == null || StringUtils.isEmpty(account.getRalsaviaId());
    }

    /**
     * Turns one account object into {"items":[account]}, the shape setData reads. On invalid JSON
     * the wrapper stays empty, setData still runs (logging a parse error and broadcasting), and
     * false is returned.
     */
    private boolean wrapAndSetData(String data) {
        boolean result;
        JSONObject wrapper = new JSONObject();

        try {
            JSONObject raw = new JSONObject(data);
            JSONArray arr = new JSONArray();
            arr.put(raw);
            wrapper.put("items", arr);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        setData(wrapper.toString());
        return result;
    }

    private void init() {
        String data = loadAccountList();
        // Reached when decryption yields null; the other branches of loadAccountList return
        // non-null strings.
        if (data == null) {
            resetToDefault();
        } else {
            wrapAndSetData(data);
        }
    }

    @Override
    public AppAccountList setData(String data) {
        // Each item replaces appAccount and is saved, so with several items the last one is kept
        // and stored. The broadcast and super.setData run even when parsing fails.
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("items");
            for (int i = 0; i < dataArr.length(); i++) {
                String appAccountStr = dataArr.getJSONObject(i).toString();
                appAccount = new AppAccount().setData(appAccountStr);
                saveAppAccount(appAccount);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the App Account list");
        }
        notifyAccountUpdated();
        return super.setData(data);
    }

    public AppAccount getAppAccount() {
        return appAccount;
    }

    /**
     * Local broadcast only; it reaches receivers in this process that are registered for this
     * action.
     */
    public void notifyAccountUpdated() {
        Intent intent = new Intent("AppAccountList.updateAppAccount");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean resetToDefault() {
        return wrapAndSetData("{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}");
    }
}
