/*
 * Declares the navigation contract for the home screen. An implementation attaches to an activity
 * and toolbar controller, then shows first-level screens, second-level fragments, dialogs and
 * menus. It also saves and restores its state through a Bundle and decides how back presses are
 * handled.
 */
package app.bootstrap;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import toolbar.ToolbarController;

public interface HomeNavigator {

    void attach(FragmentActivity activity, ToolbarController toolbarController);

    void setMenuItemClickListener(Toolbar.OnMenuItemClickListener menuClickListener);

    void showFirstLevel(FirstLevelType type, String title,
                        List<MenuItem> menuItems);

    void restoreState(Bundle savedInstanceState);

    void openNewsstand();

    void saveState(Bundle outState);

    void showFragment(Fragment fragment);

    void showMenu(List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuClickListener);

    void withCurrentFragment(FragmentCallback fragmentCallback);

    /**
     * Returns true when the press was consumed; NativeHomePresenter does so only when it pops a
     * second-level fragment.
     */
    boolean handleBack();

    void destroy();

    /**
     * Selects which first-level screen is active; the presenter maps each value to a fragment tag
     * and a toolbar command list.
     */
    enum FirstLevelType {
        ARCHIVE,
        MAGAZINE,
        FEED,
        WEBCONTENT,
        RALSAVIA_FEEDS,
        BOOKMARKS,
        SETTINGS,
        MENUACCOUNT,
        ZALNOLOR
    }

    void setLogo(Uri logoUri);

    void setMenuItems(List<MenuItem> menuItems);

    void clearMenu();

    void showDialog(DialogFragment dialogFragment, String tag);

    /**
     * The presenter casts the current fragment to JsonCallback before calling accept, so that
     * fragment must implement JsonCallback.
     */
    interface FragmentCallback {
        void accept(JsonCallback fragment);
    }

    void showSecondLevel(Fragment fragment, String contentDescription, String tag);


    boolean hasFragment(String tag);
}
