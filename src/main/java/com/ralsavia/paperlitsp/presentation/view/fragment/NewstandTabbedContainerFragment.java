/*
 * Hosts the home screen's swipeable pager of issue tabs and the ways to switch between
 * publications. onCreate injects dependencies and restores the issue, page index and selected id;
 * onCreateView inflates the template's layout, binds views and wires color bindings;
 * onActivityCreated restores saved lists, replays onResultLoaded and registers this view with the
 * presenter. Presenter results arrive in onResultLoaded, which stores the list, builds the adapter
 * and tabs, pushes the current issue and shows or hides the inline publication picker. While
 * resumed, two local broadcast receivers update the selected publication id and the current issue.
 * The picker is shown as a popover, a fullscreen overlay, a toolbar overlay or inline, always
 * under one fragment tag, so an existing instance can be found again and reused.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeSectionListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.PopoverView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

import app.binding.impl.ViewTarget;
import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.feeds.TabbedFragment;
import app.feeds.TemplatedFragment;
import app.issues2.IssuePagerAdapter;
import app.model.CategoriesList;
import app.nav.ItemStyleProvider;
import app.nav.ResultView;
import navigation.PublicationModelList;
import home.HomeContract;

/**
 * A pager fragment containing the fragments designated
 * for fragments issue details for a selected publication
 * and overlay for selection secondary publications.
 */
public class NewstandTabbedContainerFragment extends TemplatedFragment
        implements ViewPager.OnPageChangeListener,
        PopoverView.PopoverDelegate, ResultView {

    /**
     * Container for the inline PublicationSelectionFragment (see showPublicationSelectionInline);
     * shown or hidden by updatePublicationSelectionVisibility and hidden by selectSecondTab.
     */
    @BindView(R.id.fragment_publications) @Nullable FrameLayout publicationsFragment;

    @BindView(R.id.native_home_activity_tabbed) @Nullable FrameLayout nativeHomeActivityTabbed;

    /**
     * Preferred target of applyLabelContainerStyle; when this view is absent,
     * nativeHomeActivityTabbed is styled instead.
     */
    @BindView(R.id.fragment_tabbed_container_label_container) @Nullable View labelContainer;

    @BindView(R.id.fragment_tabbed_container_tab_bottom_divider)
    @Nullable View slidingTabBottomDivider;

    @BindView(R.id.fragment_tabbed_container_tab_layout)
    @Nullable SlidingTabLayout slidingTabLayout;

    @BindView(R.id.fragment_tabbed_container_pager) SwipeLockViewPager viewPager;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button)
    @Nullable PPButton publicationSelectionButton;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button_container)
    @Nullable FrameLayout publicationSelectionButtonContainer;

    private Unbinder unbinder;

    private IssuePagerAdapter pagerAdapter;

    private PopoverView popover;

    /**
     * Set only from saved state here; onSaveInstanceState stores the pager's live item rather than
     * this field, and onCreateView and setupViewPager apply it.
     */
    private int currentPageIndex = 0;
    /**
     * Written by presenter results, by saved state and by the publication-selected broadcast,
     * which stores the publication's code.
     */
    private String selectedPublicationId;
    private PublicationModelList publicationList;
    /**
     * The plain category list that is saved in the bundle and handed to
     * PublicationSelectionFragment.setData.
     */
    private ArrayList<PublicationCategory> publicationCategories;
    /**
     * The CategoriesList that publicationCategories was taken from; it is not saved, so
     * onActivityCreated may replay onResultLoaded with null here, and onResultLoaded then keeps
     * the restored publicationCategories.
     */
    private CategoriesList publicationDetails;
    private IssueModel currentIssue;

    /**
     * Thumbnail URI string of the last issue received by issueInfoReceiver; passed to
     * PublicationSelectionFragment.newInstance only when a new picker is created.
     */
    private String currentIssueId;

    /**
     * Registered only between onResume and onPause. Any open popover is dismissed before the new
     * id is stored.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (popover != null) {
                popover.dismiss(true);
            }

            // A broadcast without this extra leaves the previous selection id unchanged.
            PublicationModel publication = intent.getParcelableExtra("publicationModel");
            if (publication != null) {
                selectedPublicationId = publication.getCode();
            }
        }
    };

    /**
     * Receives issue details while resumed; if the adapter does not exist yet,
     * refreshIssueInAdapter does nothing and the stored issue is pushed later by onResultLoaded.
     */
    private BroadcastReceiver issueInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
            if (issueModel != null) {
                currentIssue = issueModel;
                currentIssueId = currentIssue.getThumbnailUri().toString();
                refreshIssueInAdapter();
            }
        }
    };

    /**
     * This field and the ones below are assigned by Injector.injectNewstandTabbedContainerFragment
     * in onCreate, before any view code runs; only onDestroy checks screenPresenter for null.
     */
    HomeContract screenPresenter;

    AppConfiguration pageLoader;

    ItemStyleProvider itemStyleProvider;

    ColorApplier colorApplier;

    TabBarHelper tabBarHelper;

    LocalBroadcastManager broadcastManager;

    /**
     * Only the template id travels in the arguments, so it survives recreation; lists, selection
     * and page come back from saved state or from the presenter.
     */
    public static NewstandTabbedContainerFragment newInstance(final int selectedTemplate) {
        final NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // The layout resource is chosen per template by itemStyleProvider.getMinWidth.
        final int layout = itemStyleProvider.getMinWidth(getSelectedTemplate());
        final View fragmentView = inflater.inflate(layout, container, false);
        // The unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, fragmentView);

        applyLabelContainerStyle();

        // Index 2 of getCompoundDrawables is the right-hand drawable in Android's left, top,
        // right, bottom order. It is tinted with the resource color here, and the two bindings
        // below retint the text, icon and background when the configured values change.
        if (publicationSelectionButton != null) {
            // configure icon colors
            publicationSelectionButton.getCompoundDrawables()[2]
                    .setColorFilter(ViewUtils.getColor(getContext(),
                                    R.color.primary_tint_color_2),
                            PorterDuff.Mode.SRC_IN);

            // bind text color to apply icon color
            colorApplier.bind(R.string.key_primary_tint_color_2, new ViewTarget(publicationSelectionButton){
                @Override
                public void onValueChanged(final Object value) {
                    // Color.BLACK is passed to parseColor as the fallback color.
                    final int color = FileUtils.parseColor(value.toString(), Color.BLACK);
                    publicationSelectionButton.setTextColor(color);
                    publicationSelectionButton.getCompoundDrawables()[2]
                            .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            });

            // configure background color
            colorApplier.bind(R.string.key_primary_background_color_2, new ViewTarget(publicationSelectionButton){
                @Override
                public void onValueChanged(final Object value) {
                    final int color = FileUtils.parseColor(value.toString(), Color.BLACK);
                    publicationSelectionButton.getBackground()
                            .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            });
        }

        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Whether swiping between pages is locked depends on the template.
        final boolean lockPageEnabled = itemStyleProvider.isFirstItem(getSelectedTemplate());

        viewPager.setLockPagesEnabled(lockPageEnabled);

        // Applies a page index restored in onCreate; 0 is the pager's default and needs no call.
        if (currentPageIndex != 0) {
            viewPager.setCurrentItem(currentPageIndex);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the lists are rebuilt from the bundle and the result is replayed, so the
        // pager comes back without waiting for the presenter.
        if (savedInstanceState != null) {
            restoreSavedLists(savedInstanceState);
            onResultLoaded(publicationList, selectedPublicationId, publicationDetails);
        }

        // Runs on every activity creation, including after a restore.
        setupServices();
    }

    /**
     * Runs stopDownloads, then startDownloads, then registers this fragment as the presenter's
     * ResultView, so results can reach onResultLoaded only after the bars are set up.
     */
    protected void setupServices() {
        stopDownloads();
        startDownloads();
        screenPresenter.addListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first because the restore code below and every later lifecycle
        // method use the injected fields.
        Injector.injectNewstandTabbedContainerFragment(this);

        if (savedInstanceState != null) {

            // These keys match the ones written in onSaveInstanceState; the two lists are restored
            // later, in restoreSavedLists.
            currentIssue = savedInstanceState.getParcelable("paperlitsp.issuemodel");

            currentPageIndex = savedInstanceState.getInt("TabbedContainerFragment.currentViewPagerItem");

            selectedPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedSecondaryPublicationId");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing here
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // nothing here
    }

    /**
     * Called by the tab layout's listener and directly by setupViewPager. It marks the page in the
     * adapter, reports its tab type to a HomeSectionListener host and updates the publication
     * button.
     */
    @Override
    public void onPageSelected(final int selectedPagePosition) {

        if (pagerAdapter == null)
            return;

        // Every adapter page must be a TabbedFragment for this cast to hold.
        final TabbedFragment selectedPage = (TabbedFragment) pagerAdapter.getItem(selectedPagePosition);
        if (selectedPage == null) {
            return;
        }

        pagerAdapter.selectFragment(selectedPage);

        if (getActivity() instanceof HomeSectionListener)
            ((HomeSectionListener) getActivity()).onSectionSelected(selectedPage.getTabType());

        updatePublicationButtonVisibility(selectedPage);
    }

    /**
     * Index 1 is the second tab. For selectable templates the inline publication container is
     * hidden as well.
     */
    public void selectSecondTab() {
        viewPager.setCurrentItem(1);

        if (itemStyleProvider.isSelectable(getSelectedTemplate())) {
            hidePublicationsContainer();
        }
    }

    /**
     * Use this method to release ui resources.
     * Keep in mind the fragment is still attached to the activity.
     */
    @Override
    public void onDestroyView() {

        // Release view related data
        colorApplier.remove(getView());
        // The adapter is dropped with the view, so setupViewPager builds a new one for the next
        // view.
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (labelContainer != null) {
            colorApplier.remove(labelContainer);
        }

        // release the binding
        colorApplier.remove(publicationSelectionButton);

        if (slidingTabBottomDivider != null) {
            colorApplier.remove(slidingTabBottomDivider);
        }
        // The tab layout is released and its listener detached so it no longer calls into this
        // fragment after the view is gone.
        if (slidingTabLayout != null) {
            colorApplier.remove(slidingTabLayout);
            slidingTabLayout.release();
            slidingTabLayout.setOnPageChangeListener(null);
            slidingTabLayout = null;
        }
        // The lists are reset with the view. Categories become an empty list, not null, and
        // restoreSavedLists reuses it.
        publicationList = null;
        publicationCategories = new ArrayList<>();
        popover = null;
        // After unbinding, viewPager is null, so getCurrentPageIndex returns 0 if state is saved
        // later.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter lives as long as the fragment, not the view, so it is destroyed here
        // rather than in onDestroyView.
        if (screenPresenter != null) {
            screenPresenter.destroy();
            screenPresenter = null;
        }

        colorApplier = null;

        super.onDestroy();
    }

    /**
     * Pauses the presenter and unregisters both receivers, mirroring onResume, so no broadcast is
     * handled while the fragment is not resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        screenPresenter.pause();
        broadcastManager.unregisterReceiver(publicationSelectedReceiver);
        broadcastManager.unregisterReceiver(issueInfoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        screenPresenter.attach(getContext());
        // The action strings must match the ones the picker and the issue details screen
        // broadcast.
        broadcastManager.registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));

        broadcastManager.registerReceiver(issueInfoReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    /**
     * Saves the issue, both lists, the selected id and the page. onCreate reads the scalar values
     * and the issue back; onActivityCreated reads the lists through restoreSavedLists.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("paperlitsp.issuemodel", currentIssue);

        outState.putParcelableArrayList("TabbedContainerFragment.publicationList", publicationList);

        outState.putParcelableArrayList("TabbedContainerFragment.publicationCategoriesList", publicationCategories);

        outState.putString("TabbedContainerFragment.selectedSecondaryPublicationId", selectedPublicationId);

        // Uses the live pager position, or 0 when the view is already unbound.
        outState.putInt("TabbedContainerFragment.currentViewPagerItem", getCurrentPageIndex());
    }

    /**
     * Removes the popover's color bindings and the picker fragment it hosted; the popover path
     * adds no back stack entry, so this is where the picker goes away.
     */
    @Override
    public void onPopoverDismissed(final PopoverView popoverView) {
        colorApplier.remove(popover);
        removePublicationSelection();
    }

    /**
     * Styles the popover title and binds the popover background, so its color follows the
     * configured value while it is visible.
     */
    @Override
    public void onPopoverShown(final PopoverView popoverView) {
        final PPTextView popoverTitle = (PPTextView) popoverView.findViewById(R.id.publication_selection_popover_title);
        colorApplier.applyTextStyle(R.string.key_primary_tint_color_3, popoverTitle);

        // configure background color
        colorApplier.bind(R.string.key_primary_background_color_3,
                new ViewTarget(popover) {
                    @Override
                    public void onValueChanged(final Object value) {
                        final int color = FileUtils.parseColor(value.toString(), Color.BLACK);
                        popover.setPopoverBackgroundColor(color);
                    }
                }
        );
    }

    @Override
    public void onPopoverCancelled(final PopoverView popoverView) {
        // nothing here
    }

    /**
     * Only the title binding is removed here; the popover's own binding is removed in
     * onPopoverDismissed.
     */
    @Override
    public void onPopoverHidden(final PopoverView popoverView) {
        final PPTextView popoverTitle = (PPTextView) popoverView.findViewById(R.id.publication_selection_popover_title);
        colorApplier.remove(popoverTitle);
    }

    /**
     * Shows the message, tells listeners through a local broadcast that loading failed, and shows
     * the home message for this fragment's tag.
     */
    @Override
    public void showError(final String errorMessage) {

        showToast(errorMessage);
        broadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));
        showHomeMessage(getTag());
    }

    /**
     * A null list skips every step except showHomeMessage. Null categories keep the categories
     * stored before. setupViewPager must run before refreshIssueInAdapter because it creates the
     * adapter that receives the issue.
     */
    @Override
    public void onResultLoaded(final PublicationModelList publicationList,
                               final String selectedPublicationId,
                               @Nullable final CategoriesList publicationCategories) {

        if (publicationList != null) {

            // Store loaded data
            this.publicationList = publicationList;
            if (publicationCategories != null) {
                this.publicationDetails = publicationCategories;
                this.publicationCategories = this.publicationDetails.getCategories();
            }
            this.selectedPublicationId = selectedPublicationId;

            setupViewPager();

            applyTabColors();

            refreshIssueInAdapter();

            updatePublicationSelectionVisibility();
        }

        showHomeMessage(getTag());
    }

    @OnClick(R.id.fragment_tabbed_container_publication_selection_button)
    @Optional
    public void openPublicationSelectionView() {
        final int layout = itemStyleProvider.getLayoutForState(
                getResources().getBoolean(R.bool.is_phone), getSelectedTemplate());
        switch (layout) {
            case 0:
                showPublicationSelectionPopover();
                break;
            case 1:
                showPublicationSelectionOverlay();
                break;
            case 2:
                showPublicationSelectionToolbarOverlay();
                break;
        }
    }

    /**
     * Goes into the same toolbar overlay container as the picker, so one replaces the other. The
     * back stack entry lets Back close it.
     */
    public void showZalnoLorOverlay() {
        final ZalnoLorFragment zalnoLorFragment = ZalnoLorFragment.Companion.newInstance(
                getSelectedTemplate());

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.native_home_activity_overlay_content_with_toolbar, zalnoLorFragment,
                        "ZalnoLorFragment.zalnoLorView")
                .addToBackStack("ZalnoLorFragment.zalnoLorView")
                .commit();
    }

    /**
     * Reuses the picker registered under its tag. Otherwise it creates one with the template and
     * the issue id known at that moment, so the result is never null.
     */
    private PublicationSelectionFragment getOrCreatePublicationSelectionFragment() {
        PublicationSelectionFragment fragment = findPublicationSelectionFragment();

        if (fragment == null) {
            // there is no fragment yet, create one
            fragment = PublicationSelectionFragment.newInstance(getSelectedTemplate(), currentIssueId);
        }
        return fragment;
    }

    /**
     * Returns null when the fragment is detached or no picker is registered under the tag.
     */
    private PublicationSelectionFragment findPublicationSelectionFragment() {
        PublicationSelectionFragment fragment = null;

        FragmentActivity parent = getActivity();
        if (parent != null) {
            // find the fragment by tag
            final FragmentManager fragmentManager = parent.getSupportFragmentManager();
            fragment = (PublicationSelectionFragment) fragmentManager.findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        }

        return fragment;
    }

    /**
     * Hands the current list, selected id and categories to the picker, whether it was reused or
     * just created.
     */
    private PublicationSelectionFragment createPublicationSelectionFragment() {
        final PublicationSelectionFragment publicationSelectionFragment = getOrCreatePublicationSelectionFragment();
        publicationSelectionFragment.setData(publicationList, selectedPublicationId, publicationCategories);

        return publicationSelectionFragment;
    }

    /**
     * Example: a row dimension of 96 px at density 2 gives 48 dp. With five publications
     * itemsToShow is 3, so the height is 48 * 3 + 70 = 214 dp, which dpToPixels turns back into
     * 428 px; the width is always 200 dp.
     */
    private void showPublicationSelectionPopover() {
        // show at most three rows
        int itemsToShow = publicationList.size() < 3
                ? publicationList.size() : 3;
        // The row dimension is turned from pixels into dp, since the total is treated as dp when
        // converted below.
        int popoverHeight = ((int) (getResources().getDimension(R.dimen.row_publication_height)
                / getResources().getDisplayMetrics().density) * itemsToShow+70);
        // The popover is laid over the activity's content root.
        final ViewGroup parentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        popover = new PopoverView(getActivity(), R.layout.publication_selection_layout);
        int height = FileUtils.dpToPixels(getActivity(), popoverHeight);
        int width = FileUtils.dpToPixels(getActivity(), 200);
        popover.setContentSizeForViewInPopover(new Point(width, height));
        popover.setDelegate(this);

        popover.setShadowBackgroundColor(ViewUtils.getColor(getContext(), R.color.translucent_black_background_30_percent));

        final Rect insetRect = itemStyleProvider.getInsetRect(getActivity(), getSelectedTemplate());

        popover.show(parentView, insetRect, 15, true);

        // Add the Fragment to the Activity
        final PublicationSelectionFragment publicationSelectionFragment = getOrCreatePublicationSelectionFragment();
        // The picker is placed in the popover's own container view, without a back stack entry.
        // This path fetches it with getOrCreatePublicationSelectionFragment, so no setData call is
        // made here.
        getActivity()
            .getSupportFragmentManager()
                .beginTransaction()
                    .replace(popover.findViewById(R.id.publication_selection_fragment).getId(),
                            publicationSelectionFragment,
                            "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * A full-screen picker that slides in from the bottom; the back stack entry lets Back remove
     * it.
     */
    private void showPublicationSelectionOverlay() {

        final PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();

        // Add the Fragment to the Activity
        getActivity()
            .getSupportFragmentManager()
                .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                    .replace(R.id.native_home_activity_fullscreen_overlay_content,
                            publicationSelectionFragment,
                            "PublicationSelectionFragment.publicationSelectionView")
                    .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Same as the fullscreen overlay but placed in the toolbar overlay container, which
     * showZalnoLorOverlay also uses.
     */
    private void showPublicationSelectionToolbarOverlay() {
        final PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();

        // Add the Fragment to the Activity
        getActivity()
            .getSupportFragmentManager()
                .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                    .replace(R.id.native_home_activity_overlay_content_with_toolbar,
                            publicationSelectionFragment,
                            "PublicationSelectionFragment.publicationSelectionView")
                    .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    private void showPublicationsContainer() {

        if (publicationsFragment!=null) {
            publicationsFragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hiding invalidates the options menu; showing the container does not.
     */
    private void hidePublicationsContainer() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.GONE);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * When the template has a cover, a bottom bar is created and set up. The cast requires the
     * host activity to be a PPNativeHomeActivity.
     */
    private void startDownloads() {
        if (itemStyleProvider.hasCover(getSelectedTemplate(),
                getContext())) {
            itemStyleProvider.createBottomBar(getActivity(), getSelectedTemplate())
                    .setup((PPNativeHomeActivity) getActivity(), pageLoader,
                            colorApplier, getSelectedTemplate());
        }
    }

    /**
     * When the template is starred, a banners container is created and loaded with pageLoader.
     */
    private void stopDownloads() {
        if (itemStyleProvider.isStarred(getSelectedTemplate())) {
            itemStyleProvider.createBannersContainer(getActivity(), getSelectedTemplate())
                    .load(pageLoader);
        }
    }

    /**
     * The adapter is built once per view, so later results in the same view do not reload issues
     * into it. onPageSelected is called directly because the only page listener is attached
     * through the tab layout, which may be absent; this way the initial page is handled either
     * way.
     */
    private void setupViewPager() {

        if (pagerAdapter == null) {

            pagerAdapter = new IssuePagerAdapter(this, screenPresenter);
            pagerAdapter.loadIssues(publicationList, selectedPublicationId);
            viewPager.setAdapter(pagerAdapter);
        }

        if (slidingTabLayout != null) {

            final int customTabId = itemStyleProvider.getIconRes(getSelectedTemplate());
            // -1 means the template has no custom tab view, and the tab layout keeps its default
            // views.
            if (customTabId != -1) {
                slidingTabLayout.setTabViewIds(customTabId, R.id.sliding_tab_view_text_view);
            }
            slidingTabLayout.setSelectedTemplate(getSelectedTemplate());
            slidingTabLayout.setCurrentTab(currentPageIndex);
            slidingTabLayout.setViewPager(viewPager, true);
            slidingTabLayout.setOnPageChangeListener(this);
        }

        // Select the current page
        onPageSelected(currentPageIndex);
        viewPager.setCurrentItem(currentPageIndex);
    }

    /**
     * The container may be missing from the layout, in which case nothing changes.
     */
    private void updatePublicationButtonVisibility(final TabbedFragment tabbedFragment) {
        if (publicationSelectionButtonContainer != null) {
            final int visibility = getPublicationButtonVisibility(tabbedFragment);
            publicationSelectionButtonContainer.setVisibility(visibility);
        }
    }

    /**
     * The button is visible only when all three hold: the banner height for the template is 2 (the
     * tablet check), the page can be shown, and there are at least two publications. With a single
     * publication it is GONE.
     */
    private int getPublicationButtonVisibility(final TabbedFragment tabbedFragment) {
        final boolean tablet = isTabletLayout();
        final boolean showPubButton = tablet
                && canShowPage(tabbedFragment)
                && hasMorePublications();

        return showPubButton
                ? View.VISIBLE
                : View.GONE;
    }

    private boolean canShowPage(final TabbedFragment tabbedFragment) {
        return itemStyleProvider.canOpenArticle(getActivity(),
                getSelectedTemplate(), tabbedFragment);
    }

    /**
     * Reads publicationList without a null check; every caller runs after onResultLoaded has
     * stored a list.
     */
    private boolean hasMorePublications() {
        return publicationList.size() > 1;
    }

    private boolean isTabletLayout() {
        final int bannerHeight = itemStyleProvider.getBannerHeight(getContext(),
                getSelectedTemplate());

        return bannerHeight == 2;
    }

    /**
     * Only selectable templates show the inline picker: with two or more publications it is filled
     * and shown, with one or none the container is hidden.
     */
    private void updatePublicationSelectionVisibility() {

        if (itemStyleProvider.isSelectable(getSelectedTemplate())) {
            if (hasMultiplePublications()) {

                showPublicationSelectionInline();
                showPublicationsContainer();
            } else {
                hidePublicationsContainer();
            }
        }
    }

    private boolean hasMultiplePublications() {
        return publicationList.size() > 1;
    }

    /**
     * Inline placement adds no back stack entry, so Back does not remove the picker.
     */
    private void showPublicationSelectionInline() {
        final PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();

        // Add the Fragment to the Activity
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_publications,
                publicationSelectionFragment,
                "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Does nothing before the fragment has a context or when the template has no tab layout. The
     * indicator uses the accent color, the border and dividers are transparent, and the divider
     * view is handed to computeLayoutWidth.
     */
    private void applyTabColors() {
        final Context context = getContext();
        if (context != null) {
            final int fillColor = ViewUtils.getColor(context, R.color.accent_background_color_1);
            if (slidingTabLayout != null) {

                slidingTabLayout.setSelectedIndicatorColors(fillColor);

                slidingTabLayout.setBottomBorderColor(Color.TRANSPARENT);
                if (slidingTabBottomDivider != null) {
                    itemStyleProvider.computeLayoutWidth(getSelectedTemplate(), colorApplier, getContext(), slidingTabBottomDivider);
                }
                slidingTabLayout.setDividerColors(ViewUtils.getColor(context, android.R.color.transparent));

            }
        }
    }

    /**
     * The style id comes from itemStyleProvider.getMinHeight for the template.
     */
    private void applyLabelContainerStyle() {
        // set the color of labelContainer
        final View targetView = labelContainer != null ? labelContainer : nativeHomeActivityTabbed;
        if (targetView != null) {
            final int minHeightVersion = itemStyleProvider
                    .getMinHeight(getSelectedTemplate(), getContext());
            colorApplier.applyStyle(minHeightVersion, targetView);
        }
    }

    /**
     * Existing list instances are cleared and reused, and new ones are created only when absent;
     * missing bundle entries leave the lists empty.
     */
    private void restoreSavedLists(@NonNull final Bundle savedInstanceState) {
        // prepare the lists
        if (publicationList == null) {
            publicationList = new PublicationModelList();
        } else {
            publicationList.clear();
        }

        // prepare the lists
        if (publicationCategories == null) {
            publicationCategories = new ArrayList<>();
        } else {
            publicationCategories.clear();
        }

        // restore previous data, if possible
        final ArrayList storedPublicationList = savedInstanceState.getParcelableArrayList("TabbedContainerFragment.publicationList");
        if (storedPublicationList != null) {
            publicationList.addAll(storedPublicationList);
        }
        final ArrayList<PublicationCategory> storedPublicationCategoriesList = savedInstanceState.getParcelableArrayList("TabbedContainerFragment.publicationCategoriesList");
        if (storedPublicationCategoriesList != null) {
            publicationCategories.addAll(storedPublicationCategoriesList);
        }
    }

    /**
     * Needs both an issue and an adapter, so it can be called at any time and takes effect once
     * both exist.
     */
    private void refreshIssueInAdapter() {
        if (currentIssue != null && pagerAdapter != null) {
            pagerAdapter.setIssue(currentIssue);
        }
    }

    private int getCurrentPageIndex() {
        int index = 0;
        if (viewPager != null) {
            index = viewPager.getCurrentItem();
        }
        return index;
    }

    /**
     * commitAllowingStateLoss lets the removal go through even when it happens after the activity
     * has saved its state.
     */
    private void removePublicationSelection() {
        // remove the fragment, if any
        final PublicationSelectionFragment fragment = getOrCreatePublicationSelectionFragment();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragment != null) {
            fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

}
