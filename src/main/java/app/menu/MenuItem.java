/*
 * Lets menu code relabel a row, or change its icon, after finding it by its tag; MenuItemView
 * implements it.
 */
package app.menu;

/**
 * One entry of the side menu: its tag names the action it triggers (null for spacers), and its
 * icon and title can change in place.
 */
public interface MenuItem {

    Object getTag();

    void setIcon(int iconResId);

    void setTitle(String title);
}
