/*
 * Horizontal strip of tabs kept in sync with a ViewPager: setViewPager builds one tab per adapter
 * page, either from a custom layout set through setTabViewIds or from a default PPTextView styled
 * by ItemStyleProvider for the selected template. Page callbacks from the pager move the strip's
 * indicator and scroll position, and taps on a tab select its page. With a custom layout, selected
 * and unselected colors come from ColorApplier keys and are reapplied to tab icons and titles
 * whenever a value changes or a page is chosen. Title views registered with the ColorApplier are
 * removed on release or detachment.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.binding.impl.ViewTarget;
import app.bootstrap.Injector;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ImageUrlFormatter;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;
import app.config2.ColorApplier;
import app.loader.DrawableLoader;
import app.issues2.IssuePagerAdapter;
import app.issues2.PagerItemAdapter;
import app.nav.ItemStyleProvider;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Also read by updateTabColors and the tab click listener, so those only work after
     * setViewPager has given it a value.
     */
    private ViewPager viewPager;
    /**
     * Optional outside listener; PageChangeListener forwards every pager callback to it after its
     * own work.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Zero means no custom tab layout: tabs fall back to createTabView, and release and
     * updateIndicatorColors do nothing.
     */
    private int tabLayoutResId;
    private int tabTextViewId;
    /**
     * Holds each tab's title view so it can be removed from the ColorApplier and recolored by
     * setTextColor; cleared and refilled on every populateTabs.
     */
    private List<PPTextView> tabViews = new ArrayList<>();
    /**
     * Index of the tab clicked once tabs are built, when setViewPager is asked to scroll to the
     * current tab; it must then be below the tab count.
     */
    private int currentTab = 0;
    private int selectedColor = Color.BLACK;
    private int unselectedColor = Color.WHITE;

    ColorApplier viewRegistry;
    DrawableLoader drawableLoader;
    ItemStyleProvider styleProvider;
    /**
     * Template key passed to every ItemStyleProvider call; set it before setViewPager, since tab
     * creation reads it.
     */
    private int selectedTemplate;

    private int textColor;

    /**
     * Distance to scroll the tab host before focusing on the selected tab.
     */
    private int scrollOffset;

    private final SlidingTabStrip tabStrip;

    private void initialize() {
        if (!isInEditMode()) {
            Injector.injectSlidingTabLayout(this);
        }
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initialize();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        textColor = ViewUtils.getColor(context, R.color.primary_tint_color_1);

        // Converts 24 dp to pixels; at a density of 2.0 this is 48 px.
        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        // The strip is the single direct child of this scroll view and holds one child per tab, in
        // page order.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setTabViewIds(int, int)}.
     */
    protected PPTextView createTabView(Context context) {
        PPTextView view = new PPTextView(context);

        view.setGravity(Gravity.CENTER);
        // Size, label binding and padding all come from the style provider for the current
        // template, so selectedTemplate must be set before tabs are created.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, styleProvider.getTextSize(context, selectedTemplate));

        styleProvider.bindLabel(selectedTemplate,view);

        if (ImageUrlFormatter.useSelectableBackground()) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            view.setBackgroundResource(outValue.resourceId);
        }

        Rect contentRect = styleProvider.getContentRect(context, selectedTemplate);
        view.setPadding(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

        return view;
    }

    private void populateTabs(boolean scrollToCurrentTab) {


        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();


        // Title views from a previous build are unregistered before the list is cleared; the
        // strip's own children are removed by setViewPager, not here.
        for (View view : tabViews) {
            this.viewRegistry.remove(view);
        }
        tabViews.clear();
        for (int i = 0; i < adapter.getCount(); i++) {

            View tabView = null;
            PPTextView tabTitleView = null;
            PPTextView tabTitleViewCustom = null;

            // A custom layout is inflated without attaching so it can be added to the strip at the
            // end of the loop; it must contain the sliding_tab_view_text_view_custom view, which
            // is used at once.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (PPTextView) tabView.findViewById(tabTextViewId);
                tabTitleViewCustom = (PPTextView) tabView.findViewById(R.id.sliding_tab_view_text_view_custom);
                tabTitleViewCustom.setBackgroundColor(getResources().getColor(R.color.transparent));
                // For issue pages with a non-empty fragment tag both icons are loaded at the
                // dimension size: the tag with a -filled suffix for the selected state and the
                // plain tag for the unselected one, so tag news gives news-filled and news.
                if (adapter instanceof IssuePagerAdapter) {
                    IssuePagerAdapter issueAdapter = (IssuePagerAdapter) adapter;
                    if (!issueAdapter.getFragmentTag(i).isEmpty()) {
                        ImageView tabImageViewSelected = (ImageView) tabView.findViewById(R.id.sliding_tab_view_image_view_selected);
                        ImageView tabImageViewUnselected = (ImageView) tabView.findViewById(R.id.sliding_tab_view_image_view_unselected);
                        tabImageViewSelected.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tabImageViewUnselected.setBackgroundColor(getResources().getColor(R.color.transparent));
                        String fragmentTag = issueAdapter.getFragmentTag(i);
                        int size = (int) getResources().getDimension(R.dimen.sliding_tab_view_image_view_size);
                        tabImageViewSelected.setImageDrawable(drawableLoader.loadIcon(fragmentTag + "-filled", size));
                        tabImageViewUnselected.setImageDrawable((drawableLoader.loadIcon(fragmentTag, size)));
                    }
                }
            }

            if (tabView == null) {
                // No custom tab view layout id is set, so create a default tab view
                tabView = createTabView(getContext());
            }

            // Title view lookup falls back in order: the custom text view, then the view with
            // tabTextViewId, then the tab itself when it is a PPTextView.
            if (tabTitleView == null && PPTextView.class.isInstance(tabView)) {
                tabTitleView = (PPTextView) tabView;
            }

            if (tabTitleViewCustom == null) {
                tabTitleViewCustom = tabTitleView;
            }

            if (tabTitleViewCustom != null) {
                bindTabTitle(adapter, i, tabTitleViewCustom);
            }

            // tabTitleViewCustom is the view stored in tabViews, so it is the one later
            // unregistered and recolored.
            styleProvider.bindTitle(selectedTemplate, viewRegistry, tabTitleViewCustom);

            tabView.setOnClickListener(tabClickListener);

            tabViews.add(tabTitleViewCustom);
            tabStrip.addView(tabView);
        }
        // Colors are set up only after all tabs exist, since the observers recolor every strip
        // child. Clicking the current tab routes through TabClickListener, which selects its page
        // and recolors the tabs.
        updateIndicatorColors();
        if (scrollToCurrentTab) {
            final View tabView = tabStrip.getChildAt(currentTab);
            tabView.performClick();
        }
    }

    /**
     * Scrolls so that the given tab is visible, leaving room for the previous one
     * unless the first tab is shown without offset.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: with scrollOffset 48, tab 2 at left 300 and offset 0 scrolls to 252; tab 0
            // with offset 0 scrolls to its own left, so the first tab is not pushed aside.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Only tabs built from a custom layout are unregistered here: both icons and the custom title
     * view of each strip child, then the strip itself, which the color observers in
     * updateIndicatorColors are tied to.
     */
    public void release() {
        if (tabLayoutResId <= 0) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView selectedTab = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView unselectedTab = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_unselected);
            PPTextView tabTitleViewCustom = (PPTextView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_text_view_custom);
            viewRegistry.remove(selectedTab);
            viewRegistry.remove(unselectedTab);
            viewRegistry.remove(tabTitleViewCustom);
        }
        viewRegistry.remove(tabStrip);
    }

    private void updateIndicatorColors() {
        if (tabLayoutResId <= 0) {
            return;
        }

        // The strip's own indicator is hidden because selection is shown through icon and title
        // colors instead.
        tabStrip.setIndicatorHidden(true);
        // These provider calls return a color resource id, with -1 meaning keep the current color.
        int selectedTabForegroundColor = styleProvider.getPaddingBottom(selectedTemplate);
        if (selectedTabForegroundColor != -1) {
            selectedColor = getResources().getColor(selectedTabForegroundColor);
        }
        int unselectedTabBackgroundColor = styleProvider.getBadgeCount(selectedTemplate);
        if (unselectedTabBackgroundColor != -1) {
            unselectedColor = getResources().getColor(unselectedTabBackgroundColor);
        }

        int valueId = styleProvider.getSubtitleId(selectedTemplate);

        // Each observer is tied to the strip through ViewTarget and, on a new value, parses it as
        // a color with black as the fallback passed in, then recolors all tabs; the first sets the
        // selected color, the second the unselected one.
        viewRegistry.observe(valueId, new ViewTarget(this.tabStrip) {
            @Override
            public void onValueChanged(Object value) {
                selectedColor = ImageUrlFormatter.parseColor(value.toString(), Color.BLACK);
                updateTabColors();
            }
        });

        int defaultTabForegroundColor = styleProvider.getSecondaryTintColorKey(selectedTemplate);

        viewRegistry.observe(defaultTabForegroundColor, new ViewTarget(this.tabStrip) {
            @Override
            public void onValueChanged(Object value) {
                unselectedColor = ImageUrlFormatter.parseColor(value.toString(), Color.BLACK);
                updateTabColors();
            }
        });

    }



    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }


    public void setDividerColors(int... colors) {
        tabStrip.setCustomTabColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }



    /**
     * Applies at once to existing title views and is kept for tabs built later; updateTabColors
     * afterwards overrides title colors of custom-layout tabs.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (PPTextView view : tabViews) {
            view.setTextColor(textColor);
        }
    }

    /**
     * Must come before setViewPager; a layoutId of zero keeps the default tabs.
     */
    public void setTabViewIds(int layoutId, int textId) {
        tabLayoutResId = layoutId;
        tabTextViewId = textId;
    }

    /**
     * Removes all existing tabs first so repeated calls rebuild rather than append, and replaces
     * any page listener on the pager with this layout's own; a null pager leaves the strip empty.
     * The pager must already have an adapter.
     */
    public void setViewPager(ViewPager viewPager, boolean scrollToCurrentTab) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs(scrollToCurrentTab);
        }
    }

    /**
     * The adapter's page title is shown at once; for item and issue adapters the view is also
     * bound to a registry text key so its text can change later.
     */
    private void bindTabTitle(PagerAdapter adapter, int position, PPTextView view) {

        view.setText(adapter.getPageTitle(position));

        if ((adapter instanceof PagerItemAdapter) && (viewRegistry != null)) {
            PagerItemAdapter itemAdapter = (PagerItemAdapter) adapter;
            viewRegistry.bindText(itemAdapter.getTitleKey(position), view);
        } else if (adapter instanceof IssuePagerAdapter) {
            IssuePagerAdapter issueAdapter = (IssuePagerAdapter) adapter;
            viewRegistry.bindText((int) issueAdapter.getTitleKey(position), view);
        }
        view.setTextColor(textColor);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The tab at the pager's current item shows its selected icon tinted with selectedColor and
     * hides the unselected icon; every other tab does the reverse with unselectedColor. SRC_IN
     * keeps the icon's shape filled with the single color. Tabs without these views, such as
     * default tabs, are left unchanged, and an icon with no drawable keeps its visibility.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView selectedTab = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView unselectedTab = (ImageView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_unselected);
            int currentColor;
            if (viewPager.getCurrentItem() == i) {
                if (selectedTab != null && selectedTab.getDrawable() != null) {
                    selectedTab.setVisibility(View.VISIBLE);
                    selectedTab.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                }
                if (unselectedTab != null) {
                    unselectedTab.setVisibility(View.INVISIBLE);
                }
                currentColor = selectedColor;
            } else {
                if (selectedTab != null) {
                    selectedTab.setVisibility(View.INVISIBLE);
                }
                if (unselectedTab != null && unselectedTab.getDrawable() != null) {
                    unselectedTab.setVisibility(View.VISIBLE);
                    unselectedTab.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                }
                currentColor = unselectedColor;
            }
            TextView tabTitleViewCustom = (PPTextView) tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_text_view_custom);
            if (tabTitleViewCustom != null) {
                tabTitleViewCustom.setTextColor(currentColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Title views are unregistered from the ColorApplier here; icons and the strip are only
        // removed by release.
        for (PPTextView view : tabViews) {
            this.viewRegistry.remove(view);
        }
        super.onDetachedFromWindow();
    }

    public void setBottomBorderColor(int color) {
        tabStrip.setIndicatorColor(color);
    }

    public void setCurrentTab(int currentItem) {
        this.currentTab = currentItem;
    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    /**
     * Moves the strip on each pager callback, then forwards it to the outside listener, and
     * remembers the last scroll state for onPageSelected.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions past the last tab are ignored, so no missing child is read.
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The scroll follows the drag: at position 1 with positionOffset 0.5 and a tab width
            // of 200, the strip scrolls 100 px past tab 1's left edge.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the strip, so it is only
            // snapped here when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            updateTabColors();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Selects the page without animation, then recolors here so that a tap on the current page,
     * which fires no page callback, still recolors the tabs.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // A tap on the tab that is already current also calls refresh on the shared
                    // TabBarHelper before the pager is set to it.
                    if (i == viewPager.getCurrentItem()) TabBarHelper.getInstance().refresh();
                    // False selects the page without a smooth scroll.
                    viewPager.setCurrentItem(i, false);
                }
            }
            updateTabColors();
        }
    }

}
