/*
 * Keeps one forced-template value in a private SharedPreferences file under a single key. The
 * value is a comma-separated string that getSavedTemplates splits into a list. saveTemplate and
 * clearSavedTemplate write through apply(), so later reads in the same process see the change at
 * once.
 */
package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

import app.text.StringUtils;

public class ForcedTemplatePrefs {

    private final SharedPreferences prefs;

    public ForcedTemplatePrefs (Context context) {
        prefs = context.getSharedPreferences ("forced_template_prefs_name", Context.MODE_PRIVATE);
    }

    void saveTemplate (String template) {
        prefs.edit ().putString ("forced_template_prefs_key", template).apply ();
    }

    public ArrayList <String> getSavedTemplates () {

        ArrayList <String> templates = new ArrayList <> ();
        String             saved     = prefs.getString ("forced_template_prefs_key",null);

        // Splitting on commas turns a stored "home7,home7_grid" into ["home7", "home7_grid"]; a
        // missing or empty value yields an empty list.
        if (!StringUtils.isEmpty (saved)) Collections.addAll (templates, saved.split(","));
        return templates;
    }

    /**
     * Tests only whether the key exists, not its content, so this is false only after
     * clearSavedTemplate or before any save.
     */
    public boolean hasSavedTemplate () {
        return prefs.contains ("forced_template_prefs_key");
    }

    void clearSavedTemplate () {
        prefs.edit ().remove ("forced_template_prefs_key").apply ();
    }
}
