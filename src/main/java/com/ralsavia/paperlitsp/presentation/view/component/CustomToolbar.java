/*
 * A toolbar that shows either a text title or a logo and builds its menu from copied MenuItems
 * plus configured ToolbarCommands whose icons load from URLs. setup or restoreState must be given
 * the host activity before clicks arrive. onMenuItemClick updates the checked state and icon
 * tints, then runs the command mapped to the item id, or passes the click to the user listener or
 * to the host cast as PPNativeHomeActivity. Icon tints use selected, unselected and normal colors
 * kept in sync with theme registry bindings, and page events recolor the title and the burger
 * icon. The title and logo URI are saved in a Bundle under keys suffixed with the view id.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.binding.impl.ViewTarget;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.deeplink2.BaseCommand;
import app.loader.DrawableLoader;
import app.image.BitmapLoader;
import app.bootstrap.Injector;
import app.links.RalsaviaUriParser;
import app.nav.ItemStyleProvider;
import app.config.PageViewer;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class CustomToolbar extends Toolbar implements
        Toolbar.OnMenuItemClickListener, PageViewer.PageListener
{
    @Inject
    ItemStyleProvider menuHelper;

    @Inject
    PageViewer toolbarObserver;

    @Inject
    AppConfiguration settings;

    @Inject
    ColorApplier themeRegistry;

    @Inject
    BitmapLoader imageLoader;

    @Inject
    DrawableLoader logoLoader;

    @BindView(R.id.native_home_activity_toolbar_first_level_title)
    PPTextView toolbarTitle;

    @BindView(R.id.native_home_activity_logo)
    CachedUrlImageView toolbarLogo;

    private FragmentActivity hostActivity;

    private int selectedColor;
    private int unselectedColor;
    private int normalColor;

    /**
     * Static, so every toolbar instance shares the value from the latest setup call; 6 puts the
     * logo at START, anything else centers it.
     */
    private static int layoutMode;

    /**
     * Maps menu item id to its resolved command; null when no command list has been set.
     */
    private SparseArray<BaseCommand> commands;
    /**
     * Kept apart because the toolbar always registers itself as the real listener with the
     * superclass.
     */
    private OnMenuItemClickListener userClickListener;

    /**
     * Null unless the UI style is sidebar, which is why showArrow and animateToBurger check it.
     */
    private BurgerDrawable burgerDrawable;

    public CustomToolbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void setItemIcon(MenuItem item, Bitmap bitmap)
    {
        // Called from the loader callback once the icon bitmap arrives; every item is recolored so
        // the new icon gets its tint.
        item.setIcon(new BitmapDrawable(getResources(), bitmap));
        refreshItemColors();
    }

    private boolean runCommand(MenuItem item)
    {
        // Expects hasCommand to be true for the item, since get would otherwise return null.
        commands.get(item.getItemId()).execute2();
        return true;
    }

    private void clearCommands()
    {
        if (commands != null)
        {
            commands.clear();
            commands = null;
        }
    }

    private void clearMenu()
    {
        getMenu().clear();
    }

    private void restoreLogo(Bundle outState)
    {
        Uri logoUri = outState.getParcelable("toolbarLogo"+getId());
        if (logoUri != null)
        {
            setToolbarLogo(logoUri);
        }
    }

    /**
     * Returns the items the menu holds.
     */
    private List<MenuItem> getMenuItems()
    {
        // A separate list, so copyMenuItems can clear the menu and still re-add these items when
        // restoreState passes them back.
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < getMenu().size(); i++)
        {
            items.add(getMenu().getItem(i));
        }
        return items;
    }

    private void restoreTitle(Bundle outState)
    {
        setToolbarTitle(outState.getString("toolbarTitle"+getId()));
    }

    private void saveLogo(Bundle outState)
    {
        if (toolbarLogo != null)
        {
            // Reads the Uri that setToolbarLogo stores as the logo's tag; a title-only toolbar
            // saves no logo.
            Uri uri = (Uri) toolbarLogo.getTag();
            if (uri != null)
            {
                outState.putParcelable("toolbarLogo"+getId(), uri);
            }
        }
    }

    private void saveTitle(Bundle outState)
    {
        outState.putString("toolbarTitle" + getId(), getToolbarTitle());
    }

    private void updateLogoGravity()
    {
        FrameLayout logoLayout = findViewById(R.id.custom_toolbar);
        if (logoLayout != null)
        {
            LayoutParams lp = (LayoutParams) logoLayout.getLayoutParams();
            lp.gravity = layoutMode == 6 ?
                    Gravity.START : Gravity.CENTER;
        }
    }

    private void setCommands(List<ToolbarCommand> commands)
    {
        // Item ids are indexes into the command list, so disabled commands leave gaps. For
        // example, with [A on, B off, C on], items get ids 0 and 2.
        clearCommands();
        if (commands != null)
        {
            this.commands = new SparseArray<>();
            for (int i = 0; i < commands.size(); i++)
            {
                final ToolbarCommand command = commands.get(i);
                if (command.isEnabled())
                {
                    addCommandItem(i, command);
                }
            }
        }
    }

    private void copyMenuItems(List<MenuItem> items)
    {
        clearMenu();
        if (items != null)
        {
            for (final MenuItem item : items)
            {
                MenuItem copy = addMenuItemCopy(item);

                copy.setChecked(item.isChecked());
                copy.setCheckable(item.isCheckable());
                copy.setIcon(item.getIcon());
                copy.setVisible(item.isVisible());

                // More than four copied items all go to the overflow menu; four or fewer are all
                // shown as actions.
                if (items.size() > 4)
                {
                    copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
    }

    private void addCommandItem(int index, ToolbarCommand command)
    {
        try
        {
            // The item is added before its command resolves. If resolve throws, the item stays in
            // the menu without a command, and clicks on it go to the listener path.
            MenuItem item = getMenu().add(Menu.NONE, index, Menu.NONE, command.getTitle());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            int size = FileUtils.dpToPx(getContext(), 24);
            // The icon loads asynchronously at 24 dp square and is tinted when it arrives in
            // setItemIcon.
            imageLoader.loadImage(command.getIconUrl(), size, size, bitmap -> setItemIcon(item, bitmap));
            commands.put(item.getItemId(), RalsaviaUriParser.create(hostActivity, command.getUrl()).resolve());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void rebuildMenu(List<MenuItem> menuItems, List<ToolbarCommand> commands)
    {
        // Copies are added first, then the commands, then the icons that already exist are
        // recolored.
        copyMenuItems(menuItems);
        setCommands(commands);
        refreshItemColors();
    }

    private MenuItem addMenuItemCopy(MenuItem item)
    {
        return getMenu().add(
                item.getGroupId(),
                item.getItemId(),
                item.getOrder(),
                item.getTitle());
    }

    private int getItemColor(MenuItem item)
    {
        // Checkable items without a command use selected or unselected; command items and
        // non-checkable items use normal.
        if (!hasCommandItem(item) && item.isCheckable())
        {
            return item.isChecked() ? selectedColor : unselectedColor;
        } else {
            return normalColor;
        }
    }

    private void setMenuItemChecked(MenuItem item)
    {
        // Unchecks every item before checking this one, so at most one checkable item is checked.
        if (!isCheckableItem(item))
        {
            return;
        }
        int count = getMenu().size();
        for (int i = 0; i < count; i++)
        {
            getMenu().getItem(i).setChecked(false);
        }
        item.setChecked(true);
    }

    private void setNavigationIcon(Context context)
    {
        if (settings.getUiStyle().isSidebar())
        {
            // The current page count is passed when the burger icon is created.
            final int pageCount = toolbarObserver.getPageCount();
            burgerDrawable = new BurgerDrawable(context, pageCount, BurgerDrawable.Style.THIN);
            setNavigationIcon(burgerDrawable);
        }
    }

    private void setSelectedMenuItemColor(int color)
    {
        this.selectedColor = color;
        refreshItemColors();
    }

    private void setUnselectedMenuItemColor(int color)
    {
        this.unselectedColor = color;
        refreshItemColors();
    }

    private void setupColors(Context context)
    {
        unselectedColor = ViewUtils.getColor(context, R.color.primary_background_color_3);
        selectedColor = ViewUtils.getColor(context, R.color.accent_background_color_1);
        normalColor = ViewUtils.getColor(context, R.color.primary_tint_color_1);

        // The resource colors above are only starting values. Each binding replaces one color when
        // the theme changes, and parseColor falls back to the given default. This first binding
        // also repaints the toolbar background.
        themeRegistry.bindTarget(R.string.key_primary_background_color_1,
                new ViewTarget(this)
                {
                    @Override
                    public void onColorChanged(Object color)
                    {
                        int affectedColor = FileUtils.parseColor(
                                color.toString(), R.color.primary_background_color_1);

                        setBackgroundColor(affectedColor);
                        refreshItemColors();
                    }
                }
        );
        themeRegistry.bindTarget(R.string.key_accent_background_color_1,
                new ViewTarget(this)
                {
                    @Override
                    public void onColorChanged(Object color)
                    {
                        selectedColor = FileUtils.parseColor(
                                color.toString(), selectedColor);
                        refreshItemColors();
                    }
                }
        );
        themeRegistry.bindTarget(R.string.key_primary_background_color_3,
                new ViewTarget(this)
                {
                    @Override
                    public void onColorChanged(Object color)
                    {
                        unselectedColor = FileUtils.parseColor(
                                color.toString(), unselectedColor);
                        refreshItemColors();
                    }
                }
        );
        themeRegistry.bindTarget(R.string.key_primary_tint_color_1,
                new ViewTarget(this)
                {
                    @Override
                    public void onColorChanged(Object color)
                    {
                        normalColor = FileUtils.parseColor(
                                color.toString(), normalColor);
                        refreshItemColors();
                    }
                }
        );
        toolbarObserver.addPageListener(this);
        setTitleTextColor(normalColor);
        toolbarTitle.setTextColor(normalColor);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into the toolbar itself, so the bound title and logo views are children of this
        // view.
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.custom_toolbar, this);
        ButterKnife.bind(this, content);

        if (!isInEditMode())
        {
            Injector.injectCustomToolbar(this);
        }
        setNavigationIcon(context);
        setupColors(context);
        // Passing null registers this toolbar as the real listener with no user listener, so plain
        // clicks go to the host activity.
        setOnMenuItemClickListener(null);
    }

    private void refreshItemColors()
    {
        Menu menu = getMenu();
        int itemCount = menu.size();
        for (int i = 0; i < itemCount; i++)
        {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            // Items without an icon are skipped, including command items whose icon has not loaded
            // yet.
            if (icon != null)
            {
                icon.setColorFilter(getItemColor(item), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void clearToolbarContent()
    {
        toolbarTitle.setText(null);
        toolbarTitle.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.GONE);
    }

    private boolean hasCommand(MenuItem item)
    {
        return commands != null && commands.get(item.getItemId()) != null;
    }

    private boolean isCheckableItem(MenuItem item)
    {
        return item.isCheckable();
    }

    private boolean hasCommandItem(MenuItem item)
    {
        return commands != null && commands.get(item.getItemId()) != null;
    }

    /**
     * A URI without a scheme is treated as a local path and loaded synchronously through
     * logoLoader.
     */
    private boolean isLocalUri(Uri logoUri)
    {
        return logoUri.getScheme() == null;
    }

    public void restoreState(FragmentActivity host, Bundle outState, List<ToolbarCommand> commands)
    {
        // The title and logo come back first; setup then rebuilds the menu from its current items,
        // and any failure is printed, not thrown.
        restoreTitle(outState);
        restoreLogo(outState);
        try
        {
            setup(host, getMenuItems(), commands);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void saveState(Bundle outState)
    {
        saveLogo(outState);
        saveTitle(outState);
    }

    public void setup(FragmentActivity activity, List<MenuItem> menuItems,
                      List<ToolbarCommand> commands)
    {
        hostActivity = activity;
        if (activity instanceof PPNativeHomeActivity)
        {
            // Only a PPNativeHomeActivity changes layoutMode; other hosts keep the previous shared
            // value.
            layoutMode = ((PPNativeHomeActivity) activity).getLayoutMode();
        }
        rebuildMenu(menuItems, commands);
    }

    public void showArrow()
    {
        if (burgerDrawable == null)
        {
            return;
        }
        burgerDrawable.setMode(BurgerDrawable.Mode.ARROW);
        burgerDrawable.start();
    }

    @Override
    public void onPageChanged(int newPage)
    {

    }

    @Override
    public void onPageLoaded(int followingColor)
    {
        // Only the title and burger take this color; menu icon tints stay as they are.
        int affectedColor = followingColor;
        setTitleTextColor(affectedColor);
        toolbarTitle.setTextColor(affectedColor);
        if (burgerDrawable != null)
        {
            burgerDrawable.setIconColor(affectedColor);
        }
    }

    public String getToolbarTitle()
    {
        return toolbarTitle.getText().toString();
    }

    @Override
    public void onPageDestroyed(int newPage)
    {
        FileUtils.fadeView(newPage, 1F, this);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops the activity reference. commands is cleared but not nulled, so hasCommand returns
        // false for every item afterwards.
        toolbarObserver.removePageListener(this);
        hostActivity = null;
        userClickListener = null;
        if (commands != null)
        {
            commands.clear();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        setMenuItemChecked(item);
        refreshItemColors();
        // Plain items return false after being passed on. The fallback cast expects the host set
        // by setup to be a PPNativeHomeActivity.
        if (!hasCommand(item))
        {
            if (userClickListener != null)
            {
                userClickListener.onMenuItemClick(item);
            } else {
                ((PPNativeHomeActivity) hostActivity).onMenuItemClick(item);
            }
            return false;
        } else {
            ((PPNativeHomeActivity) hostActivity).showProgress();
            return runCommand(item);
        }
    }

    public void animateToBurger(Runnable action)
    {
        // With no burger icon the action is not run at all.
        if (burgerDrawable == null)
        {
            return;
        }
        burgerDrawable.setMode(BurgerDrawable.Mode.BURGER);
        burgerDrawable.setAnimatorListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The action is posted, not run inside the animator callback, and the listener is
                // removed so later burger animations do not run it again.
                new Handler().post(action);
                burgerDrawable.setAnimatorListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        burgerDrawable.start();
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
    {
        userClickListener = listener;
        // Has to override the user-specified listener
        super.setOnMenuItemClickListener(this);
    }

    public void setToolbarLogo(Uri logoUri)
    {
        clearToolbarContent();
        if (isLocalUri(logoUri))
        {
            BitmapDrawable logo = logoLoader.load(logoUri.toString(), -1);
            toolbarLogo.setImageDrawable(logo);
        } else
        {
            toolbarLogo.setImageURI(logoUri);
        }
        // The tag keeps the original Uri for saveLogo, for local and remote logos alike.
        toolbarLogo.setTag(logoUri);
        toolbarLogo.setVisibility(View.VISIBLE);
        updateLogoGravity();
    }

    public void setToolbarTitle(String title)
    {
        // Title and logo are exclusive: setting either one hides the other through
        // clearToolbarContent.
        clearToolbarContent();
        toolbarTitle.setText(title);
        toolbarTitle.setVisibility(View.VISIBLE);
    }
}
