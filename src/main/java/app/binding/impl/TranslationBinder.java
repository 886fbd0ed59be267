/*
 * Keeps a map of configuration values and binds views to them. Each binding turns an int
 * string-resource id into a tag and registers a callback under that tag. If a value for the tag is
 * already stored, the callback runs at once. load flattens the "ui", "strings" and "newsstand"
 * sections of a JSON document into one value map, then starts one ConfigLoader per section with
 * this binder. Callbacks are unbound by the view they wrap, using ViewTarget equality. reset drops
 * the loaders, the stored values and all callbacks.
 */
package app.binding.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import holder.ViewHolder;
import app.config2.BindingCallback;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import app.binding.ConfigLoader;
import app.log.Logger;
import app.text.StringUtils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.JsonMapWrapper;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationBinder implements ColorApplier {

    /**
     * Static, so it is shared by all instances and set back to false by each constructor; it gates
     * the add and remove logging.
     */
    private static boolean debugEnabled;
    private ConfigLoader uiConfigLoader;
    private ConfigLoader stringsConfigLoader;
    private ConfigLoader newsstandConfigLoader;

    private final Context context;
    /**
     * Tag to value; copyValues stores each value's toString form, so a map-valued entry is held as
     * text like "{en=Hello, de=Hallo}".
     */
    private final Map<String, Object> valuesByKey;
    /**
     * Tag to callbacks; registerCallback keeps at most one equal callback per tag, which for
     * ViewTargets means one per view.
     */
    private final Map<String, ArrayList<BindingCallback>> callbacksByKey;
    private ThemeResolver viewIdResolver = new ThemeResolver();

    public TranslationBinder(Context context) {
        debugEnabled = false;
        this.context = context;
        callbacksByKey = new HashMap<>();
        valuesByKey = new HashMap<>();
        // reset clears both maps, so it must run after they are created.
        reset();
    }

    @Override
    public void load(String jsonConfig) {
        // Values are parsed into the map before the loaders are created; a failed parse leaves the
        // previous values in place because nothing here clears them.
        loadConfig(jsonConfig);
        uiConfigLoader = new ConfigLoader("ui", context, this);
        uiConfigLoader.start();
        stringsConfigLoader = new ConfigLoader("strings", context, this);
        stringsConfigLoader.start();
        newsstandConfigLoader = new ConfigLoader("newsstand", context, this);
        newsstandConfigLoader.start();
    }

    @Override
    public void onValueChanged(Object newValue) {

    }



    /**
     * Recolours the existing background drawable in place where it can, so a GradientDrawable
     * keeps its shape and corners; other drawable types are replaced by a plain colour.
     */
    @Override
    public void bindBackgroundColor(int viewKey, final View view) {
        if (view != null) {
            bindCallback(viewKey, new ViewTarget(view) {
                @Override
                public void onUpdate(Object newValue) {
                    if (newValue == null) {
                        return;
                    }

                    int newColor = FileUtils.parseColor(newValue.toString(), Color.BLACK);
                    View updateView = getView();
                    // A view without a background is left unchanged, even when a colour arrives.
                    if (updateView != null && updateView.getBackground() != null) {
                        Drawable background = updateView.getBackground();
                        if (background instanceof GradientDrawable) {
                            ((GradientDrawable) background).setColor(newColor);
                        } else if (background instanceof ColorDrawable) {
                            ((ColorDrawable) background).setColor(newColor);
                        } else {
                            updateView.setBackgroundColor(newColor);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void bindViewId(View view) {
        if (view != null) {
            int viewSpecificId = viewIdResolver.getViewBackgroundColor(view);
            // -1 is the resolver's answer for a view that has no colour key, and such a view stays
            // unbound.
            if (viewSpecificId != -1) {
                bindBackgroundColor(viewSpecificId, view);
            }
        }
    }


    @Override
    public void bindTextId(TextView textView) {
        if (textView != null) {
            int viewSpecificId = viewIdResolver.getTextViewColor(textView);
            if (viewSpecificId != -1) {
                bindTextColor(viewSpecificId, textView);
            }
        }
    }

    /**
     * Binds the background and, for a TextView, the text colour as two separate callbacks, each
     * under its own tag.
     */
    @Override
    public void bindView(View view) {
        if (view != null) {

            int viewSpecificId = viewIdResolver.getViewBackgroundColor(view);
            if (viewSpecificId != -1) {
                bindBackgroundColor(viewSpecificId, view);
            }

            if (view instanceof TextView) {
                viewSpecificId = viewIdResolver.getTextViewColor(((TextView) view));
                if (viewSpecificId != -1) {
                    bindTextColor(viewSpecificId, ((TextView) view));
                }
            }
        }
    }

    @Override
    public void bindTextColor(int viewKey, TextView textView) {
        if (textView != null) {
            bindCallback(viewKey, new ViewTarget(textView) {
                @Override
                public void onUpdate(Object newValue) {
                    if (newValue == null) {
                        return;
                    }

                    int newColor = FileUtils.parseColor(newValue.toString(), Color.BLACK);
                    TextView textView = (TextView) this.getView();
                    textView.setTextColor(newColor);
                }
            });
        }

    }

    @Override
    public void bindCallback(int key, final BindingCallback callback) {
        // The int key is a string-resource id; the resolved string is the tag that values and
        // callbacks share.
        String tag = context.getString(key);
        // Because equality is by view, a second binding of the same view under the same tag is not
        // stored. For example, text colour then stroke colour on one tag keeps only the first
        // callback, though the second still runs once below with the stored value.
        registerCallback(callback, tag);
        // Runs only when a value for the tag has already been loaded; otherwise the callback waits
        // in the list.
        applyStoredValue(callback, tag);
        logAdded(callback);
    }

    /**
     * The background must be a GradientDrawable or null; a 2-pixel stroke and the text share the
     * same colour.
     */
    @Override
    public void bindStrokeAndTextColor(int viewKey, final TextView textView) {
        if (textView != null) {
            bindCallback(viewKey, new ViewTarget(textView) {
                @Override
                public void onUpdate(Object newValue) {
                    if (newValue == null) {
                        return;
                    }

                    int newColor = FileUtils.parseColor(newValue.toString(), Color.BLACK);
                    GradientDrawable background = (GradientDrawable) textView.getBackground();
                    if (background != null) {
                        background.setStroke(2, newColor);
                    }

                    textView.setTextColor(newColor);
                }
            });
        }
    }


    @Override
    public void bindImageTint(int viewKey, final ImageView imageView) {
        if (imageView != null) {
            bindCallback(viewKey, new ViewTarget(imageView) {
                @Override
                public void onUpdate(Object newValue) {
                    if (newValue == null) {
                        return;
                    }

                    int newColor = FileUtils.parseColor(newValue.toString(), Color.BLACK);
                    ImageView image = (ImageView) this.getView();
                    // Kept by the view, so a drawable set later is tinted too.
                    image.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }


    /**
     * The callback is registered under the pp_main_language tag, not under viewKey. viewKey's
     * string instead selects one entry of that tag's map value. For example, with stored text
     * "{de=Hallo, en=Hello}" and viewKey resolving to "en", the view shows "Hello".
     */
    @Override
    public void bindTextWithLanguage(final int viewKey, final TextView textView) {
        ViewTarget callback = new ViewTarget(textView) {
            @Nullable
            private String parseKey(String[] pair) {
                String key = pair[0];
                if (StringUtils.isEmpty(key)) {
                    return null;
                }
                return key.replace("{", "").trim();
            }

            // Accepts either a map or its "{key=value, ...}" string form
            private Map parseMap(Object newValue) {
                Map map;
                if (newValue instanceof Map) {
                    map = (Map) newValue;
                } else if (newValue instanceof String) {
                    String text = newValue.toString();
                    map = new HashMap<>();
                    // Entries split on every comma and "=", so a value that itself contains "," or
                    // "=" is cut short; "a=b=c" yields key "a" and value "b".
                    for (String entry : text.split(",")) {
                        if (!StringUtils.isEmpty(entry)) {
                            String[] pair = entry.split("=");
                            if (pair.length != 0) {
                                String key = parseKey(pair);
                                if (!StringUtils.isEmpty(key)) {
                                    map.put(key, parseValue(pair));
                                }
                            }
                        }
                    }
                } else {
                    map = new HashMap<>();
                }
                return map;
            }

            @Nullable
            private String parseValue(String[] pair) {
                if (pair.length > 1) {
                    String value = pair[1];
                    if (!StringUtils.isEmpty(value)) {
                        return value.replace("}", "").trim();
                    }
                }
                // An entry with no "=" still gets a key, mapped to the empty string.
                return "";
            }

            @Override
            public void onUpdate(Object newValue) {
                if (newValue == null) {
                    return;
                }

                String appLanguage = context.getString(viewKey);
                Map changedStringKeys = parseMap(newValue);
                // When the language key is absent, the text is left as it was.
                if (changedStringKeys.containsKey(appLanguage)) {
                    String value = changedStringKeys.get(appLanguage).toString();

                    Logger.debug("String changed for key "+appLanguage+"; value: "+value);
                    // The bound view must be a PPTextView.
                    PPTextView textView = (PPTextView) this.getView();
                    // setText is skipped when the characters already match, which avoids a
                    // needless text update.
                    if (!StringUtils.equalsChars(value, textView.getText())) {
                        textView.setText(value);
                    }
                }
            }

        };

        // A zero key binds nothing, though the callback object has already been built.
        if (viewKey != 0) {
            bindCallback(R.string.pp_main_language, callback);
        }
    }

    /**
     * Parses the pp_main_language value the same way as bindTextWithLanguage, but writes the
     * chosen entry through the ViewHolder. The callback wraps viewHolder.getView(), so removing
     * that view unbinds it.
     */
    @Override
    public void bindStringFromKey(final int keyName, final ViewHolder viewHolder) {
        ViewTarget callback = new ViewTarget(viewHolder.getView()) {
            @Nullable
            private String parseKey(String[] pair) {
                String key = pair[0];
                if (StringUtils.isEmpty(key)) {
                    return null;
                }
                return key.replace("{", "").trim();
            }

            // Accepts either a map or its "{key=value, ...}" string form
            private Map parseMap(Object newValue) {
                Map map;
                if (newValue instanceof Map) {
                    map = (Map) newValue;
                } else if (newValue instanceof String) {
                    String text = newValue.toString();
                    map = new HashMap<>();
                    for (String entry : text.split(",")) {
                        if (!StringUtils.isEmpty(entry)) {
                            String[] pair = entry.split("=");
                            if (pair.length != 0) {
                                String key = parseKey(pair);
                                if (!StringUtils.isEmpty(key)) {
                                    map.put(key, parseValue(pair));
                                }
                            }
                        }
                    }
                } else {
                    map = new HashMap<>();
                }
                return map;
            }

            @Nullable
            private String parseValue(String[] pair) {
                if (pair.length > 1) {
                    String value = pair[1];
                    if (!StringUtils.isEmpty(value)) {
                        return value.replace("}", "").trim();
                    }
                }
                return "";
            }

            @Override
            public void onUpdate(Object newValue) {
                if (newValue == null) {
                    return;
                }

                String key = context.getString(keyName);
                Map changedStringKeys = parseMap(newValue);
                if (changedStringKeys.containsKey(key)) {
                    String value = changedStringKeys.get(key).toString();

                    Logger.debug("String changed for key "+key+"; value: "+value);
                    viewHolder.setText(value);
                }
            }

        };

        if (keyName != 0) {
            bindCallback(R.string.pp_main_language, callback);
        }
    }

    /**
     * Only direct children are unbound; the group itself and deeper descendants keep their
     * callbacks.
     */
    @Override
    public void unbindChildren(View viewHolder) {
        if (viewHolder instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewHolder;
            int count = viewGroup.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View child = viewGroup.getChildAt(i);
                    remove(child);
                }
            }
        }
    }

    /**
     * A probe for list removal: ViewTarget equality compares only the wrapped views, so this empty
     * callback matches any ViewTarget that wraps the same view.
     */
    private class ViewMatchCallback extends ViewTarget {

        public ViewMatchCallback(View view) {
            super(view);
        }

        @Override
        public void onUpdate(Object newValue) {
            // unnecessary to implement it, used as a temperary target for searching views
        }
    }

    /**
     * Removes at most one matching callback per tag, since registration avoids duplicates. count
     * is therefore the number of tags the view was bound under. A null view matches nothing.
     */
    @Override
    public void remove(View view) {
        int count = 0;
        Set<String> tags = callbacksByKey.keySet();
        for (String tag : tags) {
            List<BindingCallback> callbackList = callbacksByKey.get(tag);
            if (callbackList.remove(new ViewMatchCallback(view))) {
                count++;
            }
        }
        if (debugEnabled) {
            logRemoved(view, count);
        }
    }

    @Override
    public void reset() {
        uiConfigLoader = null;
        stringsConfigLoader = null;
        newsstandConfigLoader = null;
        valuesByKey.clear();
        clearAll();
    }

    /**
     * Callbacks are cleared while stored values are kept, so later bindings still receive the
     * current values at once.
     */
    public void clearAll() {
        Set<String> keys = callbacksByKey.keySet();
        for (String key : keys) {
            List<BindingCallback> callbacks = callbacksByKey.get(key);
            callbacks.clear();
        }

        callbacksByKey.clear();
    }

    private void registerCallback(BindingCallback callback, String tag) {
        ArrayList<BindingCallback> callbacks = getOrCreateCallbacks(tag, callbacksByKey);
        // contains uses the new callback's equals, so a ViewTarget for an already bound view is
        // ignored.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void copyValues(Map<String, Object> values) {
        if (values != null && !values.isEmpty()) {
            Set<String> keys = values.keySet();
            for (String key : keys) {
                // Sections are copied in order ui, strings, newsstand, so a key found in several
                // sections keeps the last section's value.
                valuesByKey.put(key, values.get(key).toString());
            }
        }
    }

    /**
     * The map parameter shadows the field of the same name; callers pass callbacksByKey itself.
     */
    private ArrayList<BindingCallback> getOrCreateCallbacks(String tag, Map<String, ArrayList<BindingCallback>> callbacksByKey) {
        if (!callbacksByKey.containsKey(tag)) {
            callbacksByKey.put(tag, new ArrayList<BindingCallback>());
        }

        return callbacksByKey.get(tag);
    }

    private void loadConfig(String jsonConfig) {
        Map<String, Object> uiValues = null;
        Map<String, Object> stringValues = null;
        Map<String, Object> newsConfigStringValues = null;
        // Any JSONException, such as a missing section, leaves all three maps null, because toMap
        // runs only after all three sections parse; in that case nothing is copied.
        try {
            JSONObject jsonObject = new JsonMapWrapper(jsonConfig);

            JsonMapWrapper uiJson = new JsonMapWrapper(jsonObject.getString("ui"));
            JsonMapWrapper stringsJson = new JsonMapWrapper(jsonObject.getString("strings"));
            JsonMapWrapper newsstandJson = new JsonMapWrapper(jsonObject.getString("newsstand"));

            uiValues = uiJson.toMap();
            stringValues = stringsJson.toMap();
            newsConfigStringValues = newsstandJson.toMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        copyValues(uiValues);
        copyValues(stringValues);
        copyValues(newsConfigStringValues);
    }

    private void applyStoredValue(BindingCallback callback, String key) {
        // A value present under the key, even an empty string, is delivered; an absent key skips
        // the call.
        if (valuesByKey.containsKey(key)) {
            Object value = valuesByKey.get(key);
            callback.onUpdate(value);
        }
    }

    private void logAdded(BindingCallback callback) {
        if (debugEnabled) {
            logState("adding " + callback.getView().getClass().toString());
        }
    }

    private void logRemoved(View view, int count) {
        if (view != null) {
            logState("removing " + view.getClass().toString() + " " + count + " times");
        } else {
            Logger.warning("Trying to remove a null view!!!!");
        }
    }

    /**
     * Logs every tag with its callback count, including tags whose lists are empty.
     */
    private void logState(String prefix) {
        String tag;
        Set<String> keys = callbacksByKey.keySet();
        String text = "\nILiveConfigurationListener [" + prefix + "] status: \n";
        for (String key : keys) {
            tag = "[" + key + "] : " + callbacksByKey.get(key).size() + " \n";
            text += tag;
        }
        Logger.info(text);
    }
}
