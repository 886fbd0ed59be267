/*
 * Reads a JSON array of menu entries from the configuration and adds them to an Android menu. It
 * returns each item's MenuAction keyed by its menu id. The entries come from the primary key, or
 * from the fallback key when the primary value is empty. Missing or malformed JSON gives an empty
 * menu. Every kept entry gets the next id counting from firstId.
 */
package toolbar;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.reader.util.MenuAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfiguration;
import app.loader.DrawableLoader;
import app.log.Logger;
import app.text.StringUtils;

/**
 * The reader's toolbar menu. The configuration holds it as a JSON array of entries
 * {"title", "icon", "url"}; an entry marked "navigation": true needs the issue's navigation and
 * is left out without it. "{issue}" in a url stands for the open issue's query.
 */
public class ReaderToolbar {

    private final String key;
    private final String fallbackKey;

    public ReaderToolbar(String key, String fallbackKey) {
        this.key = key;
        this.fallbackKey = fallbackKey;
    }

    private JSONArray readEntries(AppConfiguration config) {
        String json = config.getConfiguration(key);
        // The fallback is used only when the primary value is empty, not when it is malformed. A
        // non-empty invalid value is logged and yields no entries, even if the fallback key holds
        // valid ones.
        if (StringUtils.isEmpty(json)) {
            json = config.getConfiguration(fallbackKey);
        }
        if (StringUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Logger.warning("ReaderToolbar - " + key + " is not a list of entries: " + e.getMessage());
            return new JSONArray();
        }
    }

    /**
     * Adds the configured entries to the menu, their ids counting up from firstId, icons tinted
     * and sized in dp; returns the entries by item id.
     */
    public SparseArray<MenuAction> populate(Menu menu, AppConfiguration config, Activity activity, String issueQuery,
                                            int tint, int firstId, int iconSizeDp, boolean navigationEnabled) {
        SparseArray<MenuAction> actions = new SparseArray<>();
        JSONArray entries = readEntries(config);
        DrawableLoader loader = new DrawableLoader(activity.getResources(), activity.getAssets());
        // Ids count only the entries actually added, so skipped entries leave no gap. With firstId
        // 100 and entries 0 and 2 kept, they get ids 100 and 101.
        int id = firstId;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Array elements that are not objects are skipped as well.
            if (entry == null || (entry.optBoolean("navigation", false) && !navigationEnabled)) {
                continue;
            }
            String url = entry.optString("url", null);
            // Without a url or an issue query, the url stays exactly as configured; otherwise
            // every "{issue}" in it is replaced.
            if (url != null && issueQuery != null) {
                url = url.replace("{issue}", issueQuery);
            }
            MenuAction action = new MenuAction(entry.optString("title", ""), entry.optString("icon", null), url);
            // The array index, not the id, is the menu order. Kept entries therefore stay in
            // configured sequence, with gaps in order where entries were skipped.
            MenuItem item = menu.add(Menu.NONE, id, i, action.title);
            if (!StringUtils.isEmpty(action.icon)) {
                BitmapDrawable icon = loader.loadTintedDrawable(action.icon, iconSizeDp, tint);
                // When the loader returns null, the item stays without an icon but is still added
                // and mapped.
                if (icon != null) {
                    item.setIcon(icon);
                }
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            actions.put(id, action);
            id++;
        }
        return actions;
    }
}
