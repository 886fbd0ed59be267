/*
 * Starts the splash screen with a launcher intent that carries the dev-tools flag "template" and
 * an extras bundle naming phone4, then waits for ForceTemplateActivity. It checks that the splash
 * is finishing and that ForcedTemplatePrefs saved exactly phone4. It also checks that a toast with
 * the forced-template message for "Template 4" was shown.
 */
package com.ralsavia.devtools.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The splash started with the dev-tools flag runs the tool it names (here: force a template). */
public class DevToolsTest extends AppTest {

    @Test
    public void splashWithTemplateFlagForcesTheTemplate() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("template", "phone4");
        // The extras travel as a nested Bundle under devTools.Extras, separate from the flag that
        // picks the tool.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("devTools.Flag", "template").putExtra("devTools.Extras", extras);
        // setup() takes the splash through create, start and resume, so its routing runs before
        // the wait.
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, intent).setup().get();

        Activity tool = follow(splash, a -> a instanceof ForceTemplateActivity, 10000);

        assertTrue(tool instanceof ForceTemplateActivity);
        assertTrue(splash.isFinishing());
        // List.of compares order and size, so any extra or different saved template fails.
        assertEquals(List.of("phone4"), new ForcedTemplatePrefs(tool).getSavedTemplates());
        assertTrue(ShadowToast.showedToast(tool.getString(R.string.forced_template_message, "Template 4")));
    }
}
