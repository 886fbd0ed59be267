/*
 * Shows the archive of issues as a panel on tablets by hosting a child archive fragment inside its
 * own layout. onCreate runs injection first and then setUpState, which reads the publication list
 * from the arguments, builds the item factory from the injected fields and attaches the presenter
 * to a fragment-scoped IssueSelection ViewModel. onViewCreated finds or adds the child archive
 * fragment and hands it this fragment as its listener and the factory as its item callback;
 * onDestroyView removes that child again. When the "ArchiveIsOnTop" argument is true, the panel
 * also gets its own toolbar and back-key handling, both of which remove this fragment from the
 * activity. The selectionEnabled flag, set by refreshContent and cleared by onContentReady,
 * decides whether item changes reach the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeSectionListener;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.feeds.TabbedFragment;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import app.presenter.ArchiveIssuePresenter;
import app.navigation.IssueListener;
import archive.ArchiveItem;
import app.nav.ItemStyleProvider;
import issuelist.ArchivedIssueListBuilder;
import app.viewmodel.IssueSelection;
import app.bootstrap.Injector;

public class ArchiveIssueSelectionFragmentTablet extends TabbedFragment implements ArchiveFragment.ItemsListener, Toolbar.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * These fields are package-private so the generated injector can assign them; they are null
     * until Injector.injectArchiveIssueSelection runs in onCreate.
     */
    IssueListener analytics;
    ArchivedIssueListBuilder issueModelBuilder;
    ColorApplier panelManager;
    ArchiveIssuePresenter presenter;
    ItemStyleProvider carouselHelper;
    private ArchiveFragment archiveFragment;
    private ArrayList<String> publicationList;
    private ArchiveIssueItemFactory adapterFactory;
    private IssueSelection viewModel;
    /**
     * Starts false, so onItemsChanged forwards nothing to the presenter until refreshContent has
     * been called.
     */
    private boolean selectionEnabled;

    /**
     * Must run after injection, because the factory captures the injected fields when it is
     * constructed. It expects the arguments that newInstance sets.
     */
    private void setUpState() {
        publicationList = getArguments().getStringArrayList("ArchiveIssueSelectionFragmentTablet.publicationList");
        adapterFactory = new ArchiveIssueItemFactory(this,
                issueModelBuilder,
                carouselHelper,
                analytics,
                panelManager,
                presenter);

        // The ViewModel is scoped to this fragment, so the same IssueSelection instance is
        // returned across configuration changes and then given to the presenter as its view.
        viewModel = ViewModelProviders.of(this).get(IssueSelection.class);
        presenter.attachView(viewModel);
    }

    /**
     * Returns false when there are no arguments or when the flag was never stored.
     */
    private boolean isArchiveOnTop() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getBoolean("ArchiveIsOnTop", false);
        }
        return false;
    }

    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        // The action is not checked, so both the down and the up event of the back key close the
        // panel and are consumed; every other key returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePanel();
            return true;
        }

        return false;
    }

    private void onNavigationClick(View v) {
        closePanel();
    }

    private void centerCarousel(View view) {
        carouselHelper.onItemAttached(panelManager, view, getActivity());
    }

    /**
     * The list is copied into a new ArrayList because the Bundle stores only ArrayList. The int
     * from getPrimaryColor is used as a string resource id for the tab title. It is also mapped
     * through getMappedAttribute to the value that getIssueId later returns.
     */
    public static ArchiveIssueSelectionFragmentTablet newInstance(Context context, List<String> publicationList) {
        ArchiveIssueSelectionFragmentTablet fragment = new ArchiveIssueSelectionFragmentTablet();
        Bundle args = new Bundle();
        args.putStringArrayList("ArchiveIssueSelectionFragmentTablet.publicationList", new ArrayList<>(publicationList));
        ThemeResolver themeResolver = new ThemeResolver();
        int tabColor = themeResolver.getPrimaryColor(context);
        String tabConfigKey = context.getResources().getString(tabColor);
        args.putString(TabbedFragment.tabTitleKey, tabConfigKey);
        int issueId = themeResolver.getMappedAttribute(tabColor);
        args.putInt("TabbedFragment.tabResourceId", issueId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpKeyListener(View view) {
        // The view must be focusable in touch mode and hold focus, or the key listener set below
        // never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> onBackKey(v, keyCode, event));
    }

    /**
     * commitAllowingStateLoss lets the panel close even after the activity has saved its state. A
     * detached fragment has no activity, and then nothing happens.
     */
    private void closePanel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_out_to_right)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * ActionMenuItem is a restricted appcompat class, which is why the lint check is suppressed
     * here.
     */
    @SuppressLint("RestrictedApi")
    private void setUpToolbar(View view) {
        CustomToolbar toolbar = (CustomToolbar) view.findViewById(R.id.archive_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setToolbarTitle(getString(R.string.sp_archive));
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_arrow, getContext().getTheme()));

        ArrayList<MenuItem> actionItems = new ArrayList<>();
        // The single overflow-style action carries the id archive_options, which onMenuItemClick
        // matches.
        ActionMenuItem actionItem = new ActionMenuItem(getContext(), Menu.NONE, R.id.archive_options, 0, 0, "");
        actionItem.setIcon(ViewUtils.getDrawable(getContext(), R.drawable.dots));
        actionItems.add(actionItem);
        toolbar.setup(getActivity(), actionItems, null);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    private void attachArchiveFragment(FragmentManager fm) {
        // Looking the child up by tag reuses the instance that the child fragment manager restores
        // after recreation, so no second archive is added.
        archiveFragment = (ArchiveFragment) fm.findFragmentByTag("ArchiveIssueSelectionFragmentTablet.ArchiveFragment");
        if (archiveFragment == null) {
            // Construct the archive
            archiveFragment = ArchiveFragment.newInstance(publicationList);
            fm.beginTransaction()
                    .add(R.id.sp_native_panel_archive, archiveFragment, "ArchiveIssueSelectionFragmentTablet.ArchiveFragment")
                    .commit();
        }

        // everytime we attach the archive, we update the listener and the item factory
        archiveFragment.setSelectionListener(this);
        archiveFragment.setArchiveCallback(adapterFactory);
        View view = getView();
        if (view != null) {
            // Centring is posted 100 ms later instead of being run during onViewCreated; without a
            // view it is skipped.
            view.postDelayed(() -> centerCarousel(view), 100);
        }
    }

    @Override
    public void showIssue(IssueModel issueModel) {
        //NoOp
    }

    @Override
    public void onItemsChanged(List<ArchiveItem> list) {
        // A null or empty list is ignored. Only the first item is turned into an IssueModel, and
        // that model is built even when selection is disabled.
        if (list != null && list.size() > 0) {
            PPArchivedIssue ppArchivedIssue = list.get(0).getArchivedIssue();
            IssueModel issueModel = issueModelBuilder.build(ppArchivedIssue.getId(), ppArchivedIssue, null);
            if (selectionEnabled) {
                presenter.showIssueInfo(issueModel);
            }
        }
    }

    @Override
    public String formatLabel(ItemStyleProvider themeManager, int position) {
        // Delegates entirely to the provider passed in, not to the injected carouselHelper.
        return themeManager.getDescription(position);
    }

    @Override
    public long getIssueId() {
        // Returns the int stored by newInstance under the tab resource key, widened to long.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public String getTabTag() {
        return getArguments().getString(TabbedFragment.tabTitleKey);
    }

    @Override
    public HomeSectionListener.HomeSection getTabType() {
        return HomeSectionListener.HomeSection.ARCHIVE;
    }

    @Override
    public void refreshContent() {
        selectionEnabled = true;
    }

    @Override
    public void onContentReady() {
        selectionEnabled = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the package-private fields above; setUpState on the next line depends on them
        // being set.
        Injector.injectArchiveIssueSelection(this);

        setUpState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_panel_archive, container, false);

        // Without the on-top flag, the toolbar stays in its layout state and back presses are left
        // to the host.
        if (isArchiveOnTop()) {
            setUpToolbar(view);
            setUpKeyListener(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is destroyed here rather than in onDestroyView; nulling it and the factory
        // drops the references after the fragment is gone.
        presenter.destroy();
        presenter = null;
        adapterFactory = null;
    }

    @Override
    public void onDestroyView() {
        // The view is still available before super.onDestroyView, so it is removed from the panel
        // manager first.
        panelManager.remove(getView());
            if (archiveFragment != null) {
                // The child is removed with commitAllowingStateLoss, so teardown does not fail if
                // state was already saved.
                getChildFragmentManager().beginTransaction()
                        .remove(archiveFragment)
                        .commitAllowingStateLoss();
            }
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Consumes the click only for the archive options item and only when the child archive
        // exists; otherwise returns false.
        if (item.getItemId() == R.id.archive_options) {
            if (archiveFragment != null) {
                archiveFragment.showOptions();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause here pairs with attach in onResume, so the presenter is active only while the
        // fragment is resumed.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.attach(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child is added only once the view exists, because its container
        // sp_native_panel_archive is part of the inflated layout.
        attachArchiveFragment(getChildFragmentManager());
    }
}
