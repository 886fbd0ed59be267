/*
 * Drives the home screen's toolbar through Robolectric and checks each step through the view tree,
 * without asserting on state inside the activity. `find` collects views of one type by walking a
 * tree. `texts` builds on `find` to read labels. `popupRows` applies `find` to every window root
 * to reach the overflow popup, which lives in its own window rather than under the activity's
 * decor view. The single test depends on its order: the side menu is opened, closed and reopened,
 * then the profile screen is opened, and only then is the overflow used for search.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home shell: the toolbar, whose menu button opens the side menu with the configured items and whose menu opens the search. */
public class HomeShellTest extends AppTest {

    /**
     * Walks the tree depth first, testing a node before its children, and adds every match to
     * `found`, which it also returns. Callers pass a fresh list. Subclasses match too: a layout
     * holding a TextView and a Button yields [TextView, Button] for TextView.class.
     */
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

    /**
     * Returns the label of every TextView under `view`, including `view` itself, in tree order.
     * Subclasses such as buttons are included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class, new ArrayList<>())) {
            texts.add(String.valueOf(text.getText()));
        }
        return texts;
    }

    /**
     * Looks only at the activity's top-level fragments, not their child fragments. It matches by
     * simple class name, so the fragment class does not have to be visible from this package.
     */
    private static boolean hasFragment(PPNativeHomeActivity home, String simpleName) {
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** The list of the toolbar's menu popup, when it is open. */
    private static ListView popupRows() {
        // The popup is a separate window, so it can only be found by scanning every root view that
        // the window manager holds.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            List<ListView> lists = find(root, ListView.class, new ArrayList<>());
            // The first ListView must already have children, which keeps this returning null until
            // the popup's rows are laid out. That lets callers poll this method as a wait
            // condition.
            if (root.getClass().getSimpleName().equals("PopupDecorView") && !lists.isEmpty()
                    && lists.get(0).getChildCount() > 0) {
                return lists.get(0);
            }
        }
        return null;
    }

    @Test
    public void toolbarAndSideMenu() throws Exception {
        // A null link starts the home without any deep link.
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        View toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // the toolbar's menu button opens the side menu with the configured items
        View menuButton = null;
        // Keeps the last ImageButton among the toolbar's direct children, which the test takes to
        // be the navigation button.
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++) {
            if (((ViewGroup) toolbar).getChildAt(i) instanceof ImageButton) {
                menuButton = ((ViewGroup) toolbar).getChildAt(i);
            }
        }
        menuButton.performClick();
        // A condition that is always true just runs the app's pending work for up to 500 ms.
        follow(home, a -> true, 500);
        List<ResideMenuView> menus = find(home.getWindow().getDecorView(), ResideMenuView.class, new ArrayList<>());
        // Exactly one side menu must exist in the activity's window.
        assertEquals(1, menus.size());
        ResideMenuView menu = menus.get(0);
        assertTrue(menu.isOpened());
        assertTrue(menu.isShown());
        List<String> items = texts(menu);
        assertTrue(items.toString(), items.containsAll(List.of("Start", "Kiosk", "Magazin")));
        // a tap beside the panel closes it
        menu.performClick();
        // Waits up to 10 s for the close animation to hide the panel.
        follow(home, a -> !menu.isShown(), 10000);
        assertFalse(menu.isOpened());
        assertFalse(menu.isShown());

        // a configured menu item opens its screen
        menuButton.performClick();
        // Items carry their link as a view tag, so the profile item is found by its link rather
        // than by its label.
        View profile = menu.findViewWithTag("ralsavia://openmenuaccount");
        assertNotNull("menu item carries its link", profile);
        profile.performClick();
        follow(home, a -> hasFragment(home, "MenuAccountFragment"), 10000);
        assertTrue("profile screen opened", hasFragment(home, "MenuAccountFragment"));

        // the toolbar's menu lists search once; its row opens the newsstand search
        View overflow = find(toolbar, View.class, new ArrayList<>()).stream()
                .filter(v -> v.getClass().getSimpleName().equals("OverflowMenuButton")).findFirst().get();
        // Reopens the overflow popup, then waits until `popupRows` sees laid-out rows.
        overflow.performClick();
        follow(home, a -> popupRows() != null, 10000);
        ListView rows = popupRows();
        List<String> entries = texts(rows);
        // Search can appear either as a toolbar action or as a popup row, so both places are
        // counted.
        for (View action : find(toolbar, androidx.appcompat.view.menu.ActionMenuItemView.class, new ArrayList<>())) {
            entries.addAll(texts(action));
        }
        // The English and German labels are counted together, so exactly one search entry must
        // exist in either language.
        assertEquals(entries.toString(), 1, Collections.frequency(entries, "Search") + Collections.frequency(entries, "Suche"));
        int search = 0;
        // Scans forward to the popup row whose label is the English "Search".
        while (!texts(rows.getChildAt(search)).contains("Search")) {
            search++;
        }
        // Goes through the ListView's item click path, the same path a tap on the row takes.
        rows.performItemClick(rows.getChildAt(search), search, rows.getItemIdAtPosition(search));
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("SearchNewsstandDialogFragment.TAG") != null, 10000);
        assertNotNull("search opened", home.getSupportFragmentManager().findFragmentByTag("SearchNewsstandDialogFragment.TAG"));
    }
}
