/*
 * Reads a template key from the launching intent, stores or clears it through ForcedTemplatePrefs,
 * shows a toast with the result and closes at once. The key comes from the "template" entry of the
 * "devTools.Extras" bundle. A missing key resets the saved template. Any other key is saved
 * whether or not it has a label.
 */
package com.ralsavia.devtools.templates;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import com.ralsavia.android.weinmagazinde.R;


public class ForceTemplateActivity extends AppCompatActivity {

    /**
     * Display labels keyed by the exact saved string; a combined value such as "home7,home7_grid"
     * is one whole key, so "home7" alone finds no label.
     */
    private static final HashMap <String,String> templateLabels = new HashMap <String,String> () {{
        put ("from_setting", "Default, dai settings");
        put ("tablet1", "Template 1");
        put ("phone1", "Template 1");
        put ("tablet2", "Template 2");
        put ("home7,home7_grid", "Template 3");
        put ("home7_phone", "Template 3");
        put ("phone4", "Template 4");
        put ("tablet4", "Template 4");
        put ("phone5", "Template 5");
        put ("tablet5", "Template 5");
        put ("phone6", "Template 6");
        put ("tablet6", "Template 6");
    }};

    private void applyForcedTemplate () {

        Bundle    args      = getIntent ().getBundleExtra ("devTools.Extras");
        String    template  = args.getString ("template", null);
        String    label     = "";
        String    message   = "";
        int       duration  = Toast.LENGTH_LONG;

        ForcedTemplatePrefs prefs = new ForcedTemplatePrefs (this);
        // Only a null key or the literal "from_settings" clears the preference; every other value,
        // including one not in templateLabels, is saved.
        if ((template == null) || template.equals("from_settings")) {
            prefs.clearSavedTemplate();
            message = getString(R.string.reset_template_message);
        }
        else {
            prefs.saveTemplate(template);
            label   = templateLabels.get(template);
            // An unknown key is still saved, but the toast uses the generic message because no
            // label can be shown.
            if
                (label != null) message = getString (R.string.forced_template_message, label);
            else
                message = getString (R.string.forced_template_message_unknown);
        }
        Toast.makeText(this, message, duration).show();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_proxy);
        applyForcedTemplate ();
        // The activity finishes straight after onCreate, so it never stays on screen; the toast
        // remains visible after it closes.
        finish ();
    }
}
