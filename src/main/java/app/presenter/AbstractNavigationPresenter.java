/*
 * Turns the menu entries loaded through EntryFilter into the MenuItemData list a navigation menu
 * shows, and opens links chosen from it. onReady drives the flow: it asks the subclass through
 * shouldRefresh, reads entries from menuLoader, compares their URLs with menuItems, and only on a
 * change converts them and calls onMenuLoaded. Missing titles and icons are filled from string and
 * drawable resources chosen by each entry's tag. setActivity must therefore have been called
 * before a conversion that needs a title fallback. onRefresh swaps in a fresh EntryFilter built
 * from the same session, and destroy drops the activity reference.
 */
package app.presenter;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;

import app.config2.AppConfiguration;
import app.config2.MenuEntry;
import app.navigation2.EntryFilter;
import app.text.StringUtils;
import app.links.RalsaviaUriParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.IssueListener;

public abstract class AbstractNavigationPresenter implements BasePresenter, PresenterView {

    /**
     * Tag values matched against MenuEntry.getTag() in getLabelRes and getIconRes; the string
     * switches compare with equals, so a tag must match exactly, case included.
     */
    protected final String profileKey = "profile";
    protected final String creditsKey = "credits";
    protected final String contactUsKey = "contactus";
    protected final String newsstandKey = "newsstand";
    protected final String archiveKey = "archive";
    protected final String settingsKey = "settings";
    protected final String channelKey = "channel";
    protected final String homeKey = "home";
    protected final String bookmarksKey = "bookmarks";
    protected final String rateThisAppKey = "ratethisapp";
    protected final String zalnoLorKey = "zalnolor";

    protected MenuBaseActivity activity;
    /**
     * Items currently on show; hasMenuChanged compares against this list, and onReady replaces it
     * as a whole rather than editing it in place.
     */
    protected ArrayList<MenuItemData> menuItems = new ArrayList<>();
    protected AppConfiguration session;
    protected IssueListener navigator;
    protected EntryFilter menuLoader;

    public AbstractNavigationPresenter(AppConfiguration session, IssueListener navigator) {
        this.session = session;
        this.navigator = navigator;
        this.menuLoader = new EntryFilter(session);
    }

    /**
     * Only six tags have a label; any other tag, such as settings or bookmarks, yields
     * R.string.empty. A null key makes the string switch throw NullPointerException.
     */
    public int getLabelRes(String key) {
        int result = R.string.empty;
        switch (key) {
            case profileKey:
                result = R.string.sp_account;
                break;
            case contactUsKey:
                result = R.string.sp_contact_us;
                break;
            case creditsKey:
                result = R.string.sp_credits;
                break;
            case newsstandKey:
                result = R.string.sp_newsstand;
                break;
            case archiveKey:
                result = R.string.archive_label;
                break;
            case homeKey:
                result = R.string.sp_home;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The entry's own title wins; an empty one is replaced by the tag's label read through
     * activity, which is null before setActivity and after destroy.
     */
    private String getMenuItemTitle(MenuEntry item) {
        String title = item.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = activity.getString(getLabelRes(item.getTag()));
        }
        return title;
    }

    private MenuItemData toMenuItem(MenuEntry entry) {
        final String title = getMenuItemTitle(entry);
        final String url = entry.getUrl();
        String imgUrl = entry.getIconUrl();
        // Stays -1 when the entry carries an icon URL, so a top-level row has either an icon URL
        // or a drawable fallback, not both.
        int fallbackImgRes = -1;
        final String tag = entry.getTag();

        if (StringUtils.isEmpty(imgUrl)) {
            fallbackImgRes = getIconRes(tag);
            imgUrl = null;
        }

        // Only one level of children is copied: each sub-item gets an empty child list even if its
        // entry has items of its own. Unlike the parent, a sub-item always gets a tag-based
        // drawable alongside any icon URL.
        final List<MenuItemData> subItems = new ArrayList<>();
        for (final MenuEntry subItem : entry.getItems()) {
            String subImgUrl = subItem.getIconUrl();
            if (StringUtils.isEmpty(subImgUrl)) {
                subImgUrl = null;
            }

            subItems.add(new MenuItemData(
                getMenuItemTitle(subItem),
                    subItem.getUrl(), subItem.getTag(),
                    subImgUrl,
                    getIconRes(subItem.getTag()),
                    Collections.emptyList()));
        }
        return new MenuItemData(title, url, tag, imgUrl, fallbackImgRes, subItems);
    }

    /**
     * Keeps the entry order, which hasMenuChanged relies on when it compares by position.
     */
    private ArrayList<MenuItemData> toMenuItems(final ArrayList<MenuEntry> result) {
        final ArrayList<MenuItemData> navigationItems = new ArrayList<>(result.size());
        for (final MenuEntry entry : result) {
            navigationItems.add(toMenuItem(entry));
        }
        return navigationItems;
    }

    @Override
    public void onRefresh() {
        menuLoader = new EntryFilter(session);
    }

    protected abstract boolean shouldRefresh();

    /**
     * Verify if the menu have changed. It checks only that the entries urls are the same,
     * position by position; a different number of items also counts as a change.
     *
     * @param newItems items to check if the menu has changed
     * @return true if the menu has changed compared to the menu items already shown
     */
    protected boolean hasMenuChanged(ArrayList<MenuEntry> newItems) {

        // An empty current list always counts as a change, so the first call converts even an
        // empty result. Example: shown URLs [a, b] and new [a, c] differ at index 1 and return
        // true. Titles, tags and icons are never compared, so a renamed entry with the same URL is
        // not picked up.
        if (menuItems.isEmpty() || menuItems.size() != newItems.size()) {
            return true;
        }

        for (int i = 0; i < menuItems.size(); i++) {
            final String href = menuItems.get(i).getUrl();
            if (!StringUtils.equalsChars(newItems.get(i).getUrl(), href)) {
                return true;
            }
        }

        return false;
    }

    protected abstract void onMenuLoaded();

    public void setActivity(MenuBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when creating the parser and calling execute2 both finish without
     * throwing; any exception is printed and turned into false.
     */
    protected boolean tryLaunch(String url) {
        try {
            RalsaviaUriParser ralsaviaUrl = RalsaviaUriParser.create(activity, url);
            ralsaviaUrl.resolve().execute2();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy() {
        activity = null;
    }

    @Override
    public void onReady() {
        // The subclass gate comes first, so no entries are read when it returns false;
        // onMenuLoaded runs only after menuItems holds the new list.
        if (!shouldRefresh()) {
            return;
        }

        final ArrayList<MenuEntry> result = menuLoader.getEntries();

        if (!hasMenuChanged(result)) {
            return;
        }

        menuItems = toMenuItems(result);
        onMenuLoaded();
    }

    /**
     * Tags without a case, including unknown ones, fall back to R.drawable.pixel; channel and home
     * share one icon.
     */
    protected int getIconRes(String key) {
        int result;
        switch (key) {
            case profileKey:
                result = R.drawable.sso_sign_in;
                break;
            case zalnoLorKey:
                result = R.drawable.ic_my_issues;
                break;
            case creditsKey:
                result = R.drawable.credits;
                break;
            case contactUsKey:
                result = R.drawable.contattaci;
                break;
            case rateThisAppKey:
                result = R.drawable.outline_star_border_white_36;
                break;
            case newsstandKey:
                result = R.drawable.home;
                break;
            case archiveKey:
                result = R.drawable.icon_library;
                break;
            case settingsKey:
                result = R.drawable.ui_settings_icon;
                break;
            case channelKey:
            case homeKey:
                result = R.drawable.icon_feed;
                break;
            case bookmarksKey:
                result = R.drawable.ic_bookmark;
                break;
            default:
                result = R.drawable.pixel;
                break;
        }

        return result;
    }

}
