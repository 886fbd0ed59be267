package com.ralsavia.paperlitsp.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 7: the home shell: toolbar with its search command, the side menu with the configured items. */
public class HomeShellTest extends AppTest {

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class, new ArrayList<>())) {
            texts.add(String.valueOf(text.getText()));
        }
        return texts;
    }

    private static boolean hasFragment(PPNativeHomeActivity home, String simpleName) {
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void toolbarAndSideMenu() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        View toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // the side menu opens with the configured items
        home.toggleMenu();
        follow(home, a -> true, 500);
        List<ResideMenuView> menus = find(home.getWindow().getDecorView(), ResideMenuView.class, new ArrayList<>());
        assertEquals(1, menus.size());
        ResideMenuView menu = menus.get(0);
        assertTrue(menu.isOpened());
        List<String> items = texts(menu);
        assertTrue(items.toString(), items.containsAll(List.of("Start", "Kiosk", "Magazin")));
        home.toggleMenu();
        follow(home, a -> true, 500);
        assertFalse(menu.isOpened());

        // a configured menu item opens its screen
        home.toggleMenu();
        View profile = menu.findViewWithTag("ralsavia://openmenuaccount");
        assertNotNull("menu item carries its link", profile);
        profile.performClick();
        follow(home, a -> hasFragment(home, "MenuAccountFragment"), 5000);
        assertTrue("profile screen opened", hasFragment(home, "MenuAccountFragment"));

        // the toolbar's search command opens the newsstand search
        List<View> commands = new ArrayList<>();
        for (View v : find(toolbar, View.class, new ArrayList<>())) {
            if (v instanceof androidx.appcompat.view.menu.ActionMenuItemView) {
                commands.add(v);
            }
        }
        assertFalse("toolbar has its commands", commands.isEmpty());
        commands.get(0).performClick();
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("SearchNewsstandDialogFragment.TAG") != null, 5000);
        assertNotNull("search opened", home.getSupportFragmentManager().findFragmentByTag("SearchNewsstandDialogFragment.TAG"));
    }
}
