/*
 * These tests open links either by launching the app with them or by handing them to a
 * LinkHandler, then wait with follow for the dialog, fragment or view each link should produce.
 * The dialog, hasFragment and hasText helpers look things up through an activity's fragment
 * manager or its view tree.
 */
package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.reader4.ReaderApplication;

/** A tapped link starts the app and opens its screen; the rules links are routed by. */
public class DeepLinkTest extends AppTest {

    /**
     * Null when no fragment has the tag; an activity that is not a FragmentActivity makes the cast
     * throw.
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tappedLinkStartsAppAndOpensItsScreen() throws Exception {
        // The body is percent-encoded, so the dialog is expected to show it decoded, with a space.
        Activity home = launch("ralsavia://showdialog?body=Hallo%20Leser");
        home = follow(home, a -> dialog(a, "PPDialog") != null, 10000);

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        DialogFragment dialog = dialog(home, "PPDialog");
        assertNotNull("the link's dialog is shown", dialog);
        assertTrue(hasText(dialog.getDialog().getWindow().getDecorView(), "Hallo Leser"));

        // the device turns: the screen is made anew and the dialog comes back with its text
        home.recreate();
        // Runs the posted work of the recreation, so the current activity is the new instance.
        ShadowLooper.idleMainLooper();
        Activity turned = follow(ReaderApplication.getCurrentActivity(), a -> dialog(a, "PPDialog") != null, 10000);
        // assertNotSame proves the screen was rebuilt, so the dialog and its text must be found
        // again on the new instance.
        assertNotSame(home, turned);
        assertTrue(hasText(dialog(turned, "PPDialog").getDialog().getWindow().getDecorView(), "Hallo Leser"));
    }

    @Test
    public void routingRules() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        LinkHandler links = new LinkHandler();

        // only ralsavia: links whose authority names a route are opened
        assertFalse(links.navigate(home, "https://example.org/page"));
        assertFalse(links.navigate(home, "ralsavia://nosuchroute"));
        // An empty link is refused as well.
        assertFalse(links.navigate(home, ""));
        // the authority is matched without case and hyphens
        assertTrue(links.navigate(home, "ralsavia://Show-Dialog?body=Eins"));
        // navigate returns before the dialog is added, so the test waits for it.
        follow(home, a -> dialog(a, "PPDialog") != null, 10000);
        assertNotNull(dialog(home, "PPDialog"));
        dialog(home, "PPDialog").dismissAllowingStateLoss();
        // Dismissing is not immediate either; waiting until the tag is gone keeps the old dialog
        // out of the checks below.
        follow(home, a -> dialog(a, "PPDialog") == null, 10000);
        assertNull(dialog(home, "PPDialog"));

        // a web content link whose id names no configured content takes its loading down again
        View loading = home.findViewById(R.id.native_home_activity_loading_progress);
        // Returns true although the content is unknown: the route itself is known.
        assertTrue(links.navigate(home, "ralsavia://openwebcontent/nosuch"));
        follow(home, a -> !loading.isShown(), 10000);
        assertFalse("no loading is left", loading.isShown());

        // the menu's sign-in command opens the sign-in
        assertTrue(links.navigate(home, "ralsavia://opensso"));
        follow(home, a -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("SSOFragment.FragmentContainer") != null, 10000);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SSOFragment.FragmentContainer"));

        // a web link is rebuilt from its query values, its action first
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/app?action=openmyissues"));
        // onNewIntent is protected in Activity, so it is called through reflection on the running
        // home activity, as the system would hand it a new link.
        java.lang.reflect.Method onNewIntent = PPNativeHomeActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(home, web);
        follow(home, a -> hasFragment(a, "ZalnoLorFragment"), 10000);
        assertTrue("https link with an action is opened", hasFragment(home, "ZalnoLorFragment"));
    }

    /**
     * Only fragments held directly by the activity's manager are searched, matched by simple class
     * name, so a class with that name in any package counts.
     */
    static boolean hasFragment(Activity activity, String simpleName) {
        for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given one; a
     * partial match does not count.
     */
    static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
