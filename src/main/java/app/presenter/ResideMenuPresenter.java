/*
 * Builds and runs a side menu with two lists: a top list of previewer buttons followed by entries
 * from the configured menu data, and a bottom list of back, spacer, sign-in or profile, restore,
 * subscriptions and coupon entries, each added only when its condition holds. setActivity creates
 * the menu view, onMenuLoaded rebuilds both lists from scratch, and onAppear passes them to the
 * view. Clicks come back through onClick, which dispatches on each item's string tag. The session,
 * activity, navigator and menu data are inherited from the base navigation presenter.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.config2.PromoType;
import app.config2.ThemeResolver;
import app.content.DownloadRequest;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;
import app.log.Logger;
import app.text.StringUtils;
import app.menuview.MenuItemView;
import app.menu.MenuItem;
import app.navigation.IssueListener;

public class ResideMenuPresenter extends AbstractNavigationPresenter implements View.OnClickListener {

    /**
     * Both lists are rebuilt on each onMenuLoaded and handed to the view with a second argument of
     * 0 for the top list and 1 for the bottom list.
     */
    private final List<MenuItem> topItems = new ArrayList<>();
    private final List<MenuItem> bottomItems = new ArrayList<>();

    private ResideMenuView menuView;

    private final ColorApplier productProvider;
    private final DownloadRequest menuNavigator;
    private final RestorePurchasesPresenter purchaseHandler;
    private final PurchaseCache billingHelper;
    private final SignInPresenter loginRouter;
    private final BillingStateReceiver ssoHelper;
    private final AccountExpirationChecker profileManager;

    public ResideMenuPresenter(DownloadRequest menuNavigator,
            IssueListener listener,
            AppConfiguration configuration,
            ColorApplier productProvider,
            RestorePurchasesPresenter purchaseHandler,
            PurchaseCache billingHelper,
            SignInPresenter loginRouter,
            BillingStateReceiver ssoHelper,
            AccountExpirationChecker profileManager) {
        super(configuration, listener);
        this.menuNavigator = menuNavigator;
        this.productProvider = productProvider;
        this.purchaseHandler = purchaseHandler;
        this.billingHelper = billingHelper;
        this.loginRouter = loginRouter;
        this.ssoHelper = ssoHelper;
        this.profileManager = profileManager;
    }

    /**
     * Adds the subscriptions entry only when billing and the billing promo are both enabled;
     * onPageReady checks hasSubscriptionItem first, so the entry is not added twice.
     */
    private void addSubscriptionItem() {
        Logger.debug("ResideMenuPresenter.addSubscriptionMenuButton()");
        if(session.hasBillingEnabled() && session.getBillingPromo()) {
            MenuItem subscriptionItem = createItem(activity.getString(R.string.sp_subscriptions),  "subscriptions", R.drawable.ic_newsstand);
            bottomItems.add(subscriptionItem);
        }
    }

    /**
     * Resets the provider and resumes session updates, then relaunches the splash screen. NEW_TASK
     * with CLEAR_TOP closes any activities above an existing splash instance, and the current
     * activity finishes afterwards.
     */
    private void restartSplashScreen() {
        productProvider.reset();
        session.resumeUpdates();
        final Intent intent = new Intent(activity, SPSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void addBackToPreviewerItem() {
        if (session.isPlatformFree()) {
            MenuItem backItem = createItem(activity.getString(R.string.sp_back_to_app_previewer), "applist", R.drawable.ic_back);
            topItems.add(backItem);
        }
    }

    /**
     * An empty spacer entry follows the refresh item.
     */
    private void addRefreshItems() {
        if (session.isPlatformFree()) {
            MenuItem refreshItem = createItem(activity.getString(R.string.sp_refresh_app_previewer), "reload", R.drawable.ic_reload);
            topItems.add(refreshItem);
            MenuItem emptyItem = createEmptyItem();
            topItems.add(emptyItem);
        }
    }

    private void addBackToAppItem() {
        MenuItem backItem = createItem(activity.getString(R.string.sp_go_back_to_app), "back", R.drawable.ic_menu_back);
        bottomItems.add(backItem);
    }

    private void addCouponItem() {
        if (session.isBillingSupported()) {
            String title = activity.getString(R.string.sp_redeem_coupon);
            if (session.getBillingSettings() == PromoType.DPM_PROMO_CODE) {
                title = activity.getString(R.string.sp_dpm_promo_code);
            }
            MenuItem couponItem = createItem(title, "coupons", R.drawable.ic_coupon);
            bottomItems.add(couponItem);
        }
    }

    /**
     * A tag of 1 puts the spacer in the bottom list; any other value puts it in the top list.
     */
    private void addSpacer(int tag) {
        MenuItem spacer = createEmptyItem();
        if (tag == 1) {
            bottomItems.add(spacer);
        }
        else {
            topItems.add(spacer);
        }
    }

    /**
     * Null entries in menuItems are skipped. An item with a non-empty icon URL loads its icon from
     * that URL; otherwise it uses the icon resource id, or -1 when none is set. Each item's URL
     * also serves as its click tag, so configured items reach tryLaunch in onItemTagClicked.
     */
    private void addAppItems() {
        // add the pre-localized previewer buttons
        addBackToPreviewerItem();
        addRefreshItems();

        // add the configured menu items
        for (final MenuItemData tagItem : menuItems) {
            if (tagItem == null) {
                continue;
            }
            final String title = tagItem.getTitle();
            final String tag = tagItem.getUrl();
            String iconUrl = tagItem.getIconUrl();
            MenuItem item;
            if (!StringUtils.isEmpty(iconUrl)) {
                item = createUrlItem(title, tag, iconUrl);
            }
            else {
                Integer iconResId = tagItem.getIconResId();
                int id = (iconResId != null) ? iconResId.intValue() : -1;
                item = createItem(title, tag, id);
            }
            topItems.add(item);
        }
    }

    /**
     * Shown only when the menu loader reports that purchases can be restored.
     */
    private void addRestoreItem() {
        if (menuLoader.canRestore()) {
            final MenuItem restores = createItem(
                    activity.getString(R.string.sp_restore_purchases),
                    "restore",
                    R.drawable.ic_restore_purchases);
            bottomItems.add(restores);
        }
    }

    /**
     * Add the bottom default items.
     */
    private void addDefaultItems() {
        // Add 'go back to app' button
        addBackToAppItem();

        // Add spacer
        addSpacer(1);

        // Add the 'sign in' button
        onDetach();

        // Add the 'Restore purchases' button
        addRestoreItem();

        // Add subscriptions button
        onPageReady();

        // Add coupon button
        addCouponItem();

    }

    /**
     * Empty items get a null tag, so a click on one reaches onItemTagClicked with null and is
     * ignored.
     */
    private MenuItem createEmptyItem() {
        return createItem(activity.getString(R.string.empty), null, R.drawable.null_icon);
    }

    /**
     * Removes this presenter's sign-in listener, then restarts the app from the splash screen.
     */
    private void closeMenu() {
        loginRouter.setListener(null);
        restartSplashScreen();
    }

    private int getSignInTitle() {
        ThemeResolver resolver = new ThemeResolver();
        return resolver.getAccentColor(activity);
    }

    /**
     * Finds the sign-in entry by its sso tag in the bottom list so onDetach can update it in
     * place.
     */
    private MenuItem findSsoItem() {
        for (MenuItem aTopItems : bottomItems) {
            if (aTopItems.getTag() != null && aTopItems.getTag().equals("sso")) {
                return aTopItems;
            }
        }
        return null;
    }

    private boolean hasSubscriptionItem() {
        if (bottomItems != null) {
            for (MenuItem button : bottomItems) {
                if (button.getTag() != null && button.getTag().equals("subscriptions")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateTopItems() {
        if (menuView != null) {
            menuView.setItems(topItems, 0);
        }
    }

    private void updateBottomItems() {
        if (menuView != null) {
            menuView.setItems(bottomItems, 1);
        }
    }

    private void reloadApp() {
        restartSplashScreen();
    }

    /**
     * Does nothing when there is no handler or view, or when the activity has no billing service
     * yet.
     */
    private void restorePurchases(final Activity activity) {
        if (purchaseHandler == null || menuView == null) {
            return;
        }
        BillingSPService billingService = this.activity.getBillingService();
        if (billingService == null) {
            return;
        }
        purchaseHandler.restorePurchases(activity, billingService, "restore");
    }

    @Override
    public void onAppear() {
        updateTopItems();
        updateBottomItems();
    }

    /**
     * Returns false only when no menu view exists, leaving the press to the caller. With the menu
     * closed, the free platform restarts through the splash screen and any other platform finishes
     * the activity. An open menu is collapsed instead.
     */
    @Override
    public boolean handleBackPress(MenuBaseActivity activity) {
        if (menuView == null) {
            return false;
        }
        if (menuView.isClosed()) {
            if (session != null && session.isPlatformFree()) {
                closeMenu();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            if (activity != null) {
                onStopped();
            }
        }
        return true;
    }

    @Override
    public void onPageReady() {
        if (!hasView()) {
            return;
        }
        if (!hasSubscriptionItem()) {
            addSubscriptionItem();
        }
    }

    @Override
    protected boolean shouldRefresh() {
        return (menuView != null);
    }

    /**
     * Each call creates a new menu view for the given activity, which makes hasView true from then
     * on.
     */
    @Override
    public void setActivity(MenuBaseActivity activity) {
        super.setActivity(activity);
        this.menuView = new ResideMenuView(activity);
    }

    /**
     * The lists are cleared before the view check, so without a view both stay empty. Order
     * matters here: app items fill the top list, default items fill the bottom list, and then
     * onAppear hands both to the view.
     */
    @Override
    protected void onMenuLoaded() {
        topItems.clear();
        bottomItems.clear();
        if (!hasView()) {
            return;
        }
        addAppItems();
        addDefaultItems();
        onAppear();
    }

    /**
     * Items are built on the application context with this presenter as their click listener; a
     * null tag is left unset.
     */
    protected MenuItem createItem(String title, String tag, int icon) {
        MenuItemView item = new MenuItemView(activity.getApplicationContext(), icon, title);
        item.setOnClickListener(this);
        if (tag != null) {
            item.setTag(tag);
        }
        return item;
    }

    protected MenuItem createUrlItem(String title, String tag, String iconUrl) {
        MenuItemView item = new MenuItemView(activity.getApplicationContext(), iconUrl, title);
        item.setOnClickListener(this);
        if (tag != null) {
            item.setTag(tag);
        }
        return item;
    }

    @Override
    public void onStart() {
        if (menuView != null) {
            menuView.hideMenu();
        }
    }

    @Override
    public void onStopped() {
        if (menuView != null && menuView.isOpened()) {
            menuView.collapse(0);
        }
    }

    /**
     * Cancels pending restores and releases the menu view, then clears the shared menu data before
     * the base class cleans up.
     */
    @Override
    public void destroy() {
        purchaseHandler.cancel();
        if (menuView != null) {
            menuView.removeListeners();
            menuView.release();
            menuView = null;
        }
        menuItems.clear();
        super.destroy();
    }

    @Override
    public void onViewBound(View v) {
        if (menuView != null) {
            menuView.setContent(v);
        }
    }

    protected boolean hasView() {
        return menuView != null;
    }

    public void onItemTagClicked(String itemTag) {
        if (!hasView() || itemTag == null) {
            return;
        }
        // Known tags map to menu actions: most hide the menu before navigating, while applist and
        // reload restart the app. Any other tag, such as a configured item's URL, goes to
        // tryLaunch.
        switch (itemTag) {
            case "applist":
                closeMenu();
                break;
            case "coupons":
                menuView.hideMenu();
                navigator.openCoupons(activity);
                break;
            case "subscriptions":
                menuView.hideMenu();
                navigator.openSubscriptions(activity);
                break;
            case "restore":
                restorePurchases(activity);
                menuView.hideMenu();
                break;
            case "sso":
                menuView.hideMenu();
                navigator.openSso();
                break;
            case "reload":
                reloadApp();
                break;
            case "back":
                menuView.backToApp();
                break;
            default:
                tryLaunch(itemTag);
                break;
        }
    }

    @Override
    public void onHidden() {
        if (menuView != null) {
            menuView.onMenuHidden();
        }
    }

    /**
     * Adds or refreshes the sign-in entry when billing can be restored: users logged in through
     * SSO get the profile title and icon, everyone else the sign-in ones. An existing sso entry is
     * updated in place, so repeated calls keep a single entry.
     */
    @Override
    public void onDetach() {
        if (!hasView()) {
            return;
        }
        if (session.isBillingRestorable()) {
            @StringRes
            final int stringResId = profileManager.isSsoLoggedIn() ? R.string.sp_profile : getSignInTitle();
            @DrawableRes
            final int iconId = profileManager.isSsoLoggedIn() ? R.drawable.sso_profile : R.drawable.sso_sign_in;
            final String title = activity.getString(stringResId);
            MenuItem item = findSsoItem();
            if (item == null) {
                item = createItem(title, "sso", iconId);
                bottomItems.add(item);
            } else {
                item.setIcon(iconId);
                item.setTitle(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the tag set in createItem as a String; items created without a tag yield
        // null.
        final String itemTag = (String) v.getTag();
        onItemTagClicked(itemTag);
    }

    /**
     * Touch events go to the menu view; without one, the event is reported as unhandled.
     */
    @Override
    public boolean onTouch(@NonNull MotionEvent ev) {
        if (menuView != null) {
            return menuView.dispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onTitleChanged(final String title) {
        if (menuView != null) {
            menuView.setBackgroundFromUrlString(title);
        }
    }

    @Override
    public void show() {
        if (menuView != null) {
            menuView.toggleMenu();
        }
    }

    //region Unused
    @Override
    public void hide() {
        // do nothing
    }

    @Override
    public void pause() {
        // do nothing
    }

    @Override
    public void onFirstResume() {
        // do nothing
    }

    @Override
    public void attach(Context context) {
        // do nothing
    }
    //endregion
}
