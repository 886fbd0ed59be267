/*
 * Shows a tab of bookmarked issues for the publications given in the arguments, with an edit mode
 * for selecting and deleting them. loadBookmarks reads the bookmarks from ReaderApplication and
 * turns them into PublicationSearchRequest items in the issues list. refreshIssueList hands that
 * list to IssueAdapter, or shows the empty-state text instead. Dependencies are injected in
 * onCreate before the arguments are read. Views and a local receiver for archive activation are
 * set up in onCreateView, and onResume reloads and redraws each time the fragment resumes.
 * Deletion goes from selection, to a confirmation dialog, to removal from the stored bookmark
 * list.
 */
package app.feeds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import archive.ArchivedIssueHolder;

import app.bootstrap.Injector;
import app.issues2.IssueAdapter;
import app.nav.ItemStyleProvider;
import app.reader4.ReaderApplication;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import app.fragment.BaseMessageDialog;
import app.fragment.ConfirmDialog;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeSectionListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import app.publication.PublicationCache;

import issuelist.ArchivedIssueListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bookmarks.Bookmark;
import bookmarks.BookmarkList;

import app.loader.DrawableLoader;

import bookmarks.BookmarkStore;

import listlayout.DefaultSettingsStore;
import layout.SettingsStore;

import selection.SelectableIssueList;

import app.viewmodel.IssueSelection;

import app.presenter.DefaultArchiveIssuePresenter;

import app.navigation.IssueListener;

/**
 * Acts as the selection owner for IssueAdapter: selection is enabled only in edit mode, and each
 * selection change relabels the select-all button.
 */
public class BookmarksFragment2 extends TabbedFragment implements SelectableIssueList.SelectionOwner<Bookmark> {
    //injected
    ColorApplier navigation;
    /**
     * These fields are package-private, which lets FragmentInjector assign them directly. onCreate
     * runs Injector.injectBookmarksFragment before using them.
     */
    IssueListener settings;
    PublicationCache analytics;
    ArchivedIssueListBuilder trackingHelper;
    ItemStyleProvider issueCatalog;
    DefaultArchiveIssuePresenter viewModel;

    /**
     * Changed only by toggleEditMode. It drives isSelectionEnabled and the visibility of the
     * select-all and delete buttons.
     */
    private boolean editMode = false;

    private RecyclerView issuesList;
    /**
     * Replaced by a new list on each loadBookmarks call that gets a non-null result. It stays null
     * until then, and it is the list given to the adapter.
     */
    private CopyOnWriteArrayList<PublicationSearchRequest> issues;
    private LinearLayout contentPanel;
    private PPTextView noIssueText;
    private ProgressBar progressBar;

    private Button modifyButton;
    private Button selectAllButton;
    private ImageButton deleteButton;
    /**
     * Both icons are loaded lazily by updateDeleteIcon. The off variant is shown each time edit
     * mode starts.
     */
    private Drawable trashIcon;
    private Drawable trashIconOff;

    private DrawableLoader fontProvider;

    /**
     * Filter passed to findBookmarks, and also written into the saved instance state.
     */
    private ArrayList<String> publicationList;

    /**
     * True only when publicationList has more than one entry; the value is passed to IssueAdapter.
     */
    private boolean hasMultiplePublications;

    private IssueAdapter adapter;
    private IssueViewHolderFactory issueListHelper;
    /**
     * Read from the arguments by readArguments; it is 0 when the key is absent, and it stays 0
     * when there are no arguments.
     */
    private int selectedTemplate;

    private final BookmarkStore selection = new BookmarkStore();
    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as a deactivation, which only leaves edit
            // mode.
            boolean activate = intent.getBooleanExtra("ArchiveFragment.activate", false);
            handleArchiveActivated(activate);
        }
    };

    /**
     * For each selected item, every stored bookmark whose issue id matches, ignoring case, is
     * removed from the application's bookmark list, the list is saved, and the item is dropped
     * from issues. Two selected items that each match one bookmark cause two saves, two reloads
     * and two redraws. The cast requires the getItem() of each selected item to return a Bookmark.
     */
    private void deleteSelectedIssues(){
        CopyOnWriteArrayList<PublicationSearchRequest> deletedIssues = adapter.getSelectedItems();

        List<Bookmark> favorites = ReaderApplication.getApp().getBookmarks();
        for (int i=0; i<deletedIssues.size();i++){
            PublicationSearchRequest issue = deletedIssues.get(i);
            for (Bookmark bkm : favorites) {
                if(bkm.getIssueId().equalsIgnoreCase(((Bookmark) issue.getItem()).getIssueId())) {
                    selection.updateBookmark(bkm);
                    BookmarkList bookmarks = ReaderApplication.getApp().getBookmarks();
                    bookmarks.remove(bkm);
                    selection.saveBookmarks(bookmarks);
                    issues.remove(issue);
                    loadBookmarks();
                    refreshIssueList();
                }
            }
        }


    }

    private Drawable loadIcon(String fontid){
        Drawable drawable;
        // Asks DrawableLoader for the named icon at size 24. fontProvider is only created in
        // onCreate when an activity is present.
        drawable = fontProvider.loadDrawable(fontid, 24);
        return drawable;
    }

    /**
     * With no arguments, publicationList keeps its earlier value. A list of two strings makes
     * hasMultiplePublications true; a list with one entry, an empty list or null makes it false.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            selectedTemplate = arguments.getInt("ArchiveIssueSelectionFragment.selectedTemplate");
            publicationList = arguments.getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
        }

        hasMultiplePublications = publicationList != null && publicationList.size() > 1;
    }

    // region UI listeners

    private void onDeleteClicked(View view) {
        confirmDelete();
    }

    private void onSelectAllClicked(View view) {
        // Switches between selecting every item and selecting none, then relabels the button. Does
        // nothing until refreshIssueList has created the adapter.
        if (adapter != null) {
            adapter.toggleSelectAll();
            updateSelectAllLabel();
        }
    }

    private void onModifyClicked(View view) {
        toggleEditMode();
    }

    // endregion

    public static BookmarksFragment2 newInstance(Context context, List<String> publicationList, int catalogTemplateId) {
        // Builds the arguments that readArguments, getTabTag and getIssueId read later.
        // ThemeResolver supplies a title resource, which becomes the tab title, and a drawable id
        // mapped from that same resource.
        BookmarksFragment2 fragment = new BookmarksFragment2();
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because Bundle stores string lists as
        // ArrayList<String>.
        arguments.putStringArrayList("ArchiveIssueSelectionFragment.publicationList", new ArrayList<>(publicationList));
        arguments.putInt("ArchiveIssueSelectionFragment.selectedTemplate", catalogTemplateId);
        ThemeResolver resolver = new ThemeResolver();
        int colorRes = resolver.getTitleResource(context);
        String title = context.getResources().getString(colorRes);
        arguments.putString(TabbedFragment.tabTitleKey, title);
        int drawableRes = resolver.getMappedAttribute(colorRes);
        arguments.putInt("TabbedFragment.tabResourceId", drawableRes);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void updateSelectAllLabel() {
        // Needs both the adapter and issues to exist. With 3 of 3 items selected the button reads
        // deselect all; with 2 of 3 it reads select all.
        if(adapter.getSelectedCount() == issues.size()) {
            selectAllButton.setText(getResources().getText(R.string.sp_deselect_all));
        } else {
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));
        }
    }

    /**
     * Each icon is loaded once and reused afterwards. The button's minimum width follows the trash
     * icon's intrinsic height, so a drawable 48 pixels high gives a 48-pixel minimum width.
     */
    private void updateDeleteIcon() {
        if (trashIcon == null) {
            trashIcon = loadIcon("trash-icon");
        }
        if (trashIconOff == null) {
            trashIconOff = loadIcon("trash-icon-off");
        }
        if (trashIcon != null) {
            int size = trashIcon.getIntrinsicHeight();
            deleteButton.setMinimumWidth(size);
        }
    }

    /**
     * Activation reloads issues but does not redraw them; deactivation closes edit mode if it is
     * open.
     */
    private void handleArchiveActivated(boolean activate) {
        if (activate) {
            loadBookmarks();
        } else if (editMode) {
            toggleEditMode();
        }
    }

    @Override
    public boolean isSelectionEnabled() {
        return editMode;
    }

    private void confirmDelete() {
        // With no adapter or no selection, the count is 0 and no dialog is shown.
        final int selectedItemsCount = adapter == null ? 0 : adapter.getSelectedCount();

        if (selectedItemsCount == 0) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCallback(new BaseMessageDialog.Callback() {
            @Override
            public void onPositive() {

                deleteSelectedIssues();
            }

            @Override
            public void onNegative() {

            }
        });

        String title;
        String message;

        // Selecting every item uses the delete-all texts. Otherwise the plural resources choose
        // the wording by count: with 2 of 5 selected, the form for 2 is used and 2 is also
        // formatted into the message.
        if (selectedItemsCount == issues.size()) {
            title = getResources().getString(R.string.sp_bookmarks_deleteall_title);
            message = getResources().getString(R.string.sp_ra_dialog_bookmarks_deleteall_msg);
        } else {
            title = getResources().getQuantityString(
                    R.plurals.ra_dialog_bookmarks_delete_n_issues_title,
                    selectedItemsCount);
            message = getResources().getQuantityString(
                    R.plurals.sp_ra_dialog_bookmarks_delete_n_issues_msg,
                    selectedItemsCount,
                    selectedItemsCount);
        }

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("msg", message);
        dialog.setArguments(arguments);

        FragmentActivity activity = getActivity();

        // Without an attached activity, the confirmation is not shown and nothing is deleted.
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), "dialog_yes_no");
        }
    }

    @Override
    public void onSelectionChanged(ArchivedIssueHolder<Bookmark> selectable, boolean _selected) {
        updateSelectAllLabel();
    }

    @Override
    public String formatLabel(ItemStyleProvider issueCatalog, int pubId) {
        return issueCatalog.getSectionName(pubId);
    }

    @Override
    public long getIssueId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Returns the tab drawable id stored by newInstance, widened to long. It is 0 if the
            // key is absent and -1 when there are no arguments.
            return arguments.getInt("TabbedFragment.tabResourceId");
        }

        return -1L;
    }

    @Override
    public String getTabTag() {
        // Empty string when there are no arguments; null when the arguments lack the title key.
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString(TabbedFragment.tabTitleKey);
        }

        return "";
    }

    @Override
    public HomeSectionListener.HomeSection getTabType() {
        return HomeSectionListener.HomeSection.BOOKMARK;
    }

    @Override
    public void refreshContent() {
        // Reloads issues and notifies the adapter. The new list itself is handed over by
        // refreshIssueList through setItems.
        loadBookmarks();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void showIssue(IssueModel model) {
        // Passes the publication id and issue id to adapter.updateItemTags, but only once an
        // adapter exists.
        onIssueClicked(model.getPublicationId(), model.getIssueId());
    }

    /**
     * Dereferences the buttons unguarded, so it needs the views from onCreateView. The adapter is
     * told last, so isSelectionEnabled already returns the new state when the adapter checks it.
     */
    public void toggleEditMode() {
        editMode = !editMode;

        if (editMode) {
            // Entering edit mode always resets the label to select all and shows the off trash
            // icon, whatever was selected before.
            modifyButton.setText(R.string.sp_cancel);
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setImageDrawable(trashIconOff);
        } else {
            modifyButton.setText(R.string.sp_edit);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.onEditModeChanged();
        }
    }

    public void onIssueClicked(String pubid, String issueid) {
        if(adapter!=null) {
            adapter.updateItemTags(pubid, issueid);
        }
    }

    public void refreshIssueList() {
        // Hides the progress bar in every case. Then either binds the items, or shows the
        // empty-state text when issues is null or empty.
        contentPanel.setVisibility(LinearLayout.VISIBLE);
        progressBar.setVisibility(ProgressBar.GONE);

        if(issues != null && issues.size() > 0) {
            noIssueText.setVisibility(PPTextView.GONE);
            contentPanel.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(LinearLayout.VISIBLE);

            // Uses the helper's layout provider once onCreateView has created the helper, and a
            // DefaultSettingsStore otherwise. init runs before getLayoutManager, and a null
            // manager leaves the current one in place.
            SettingsStore layout = issueListHelper == null ?
                    new DefaultSettingsStore(getActivity()) :
                    issueListHelper.layoutManagerProvider();
            layout.init();
            RecyclerView.LayoutManager manager = layout.getLayoutManager();
            if(manager != null) {
                issuesList.setLayoutManager(manager);
            }

            // The layout manager is already set, but the adapter is not touched once the fragment
            // is detached or not added.
            if (isDetached() || !isAdded()) {
                return;
            }

            // The first call creates and attaches the adapter; later calls give it the current
            // issues list and redraw.
            if (adapter == null) {
                adapter = new IssueAdapter(this, layout, issues, issueListHelper, hasMultiplePublications, getActivity());
                issuesList.setAdapter(adapter);
            } else {
                adapter.setItems(issues);
                adapter.notifyDataSetChanged();
            }
        }else{
            contentPanel.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(LinearLayout.GONE);
            noIssueText.setVisibility(PPTextView.VISIBLE);
        }
    }

    /**
     * A null result from findBookmarks keeps the previous list, and an empty result yields an
     * empty list. No views are updated here.
     */
    public void loadBookmarks(){
        ReaderApplication instance = ReaderApplication.getApp();
        List<Bookmark> bookmarks = instance.findBookmarks(publicationList, null);
        if(bookmarks!=null){
            issues = new CopyOnWriteArrayList<>();
            for (Bookmark bkm : bookmarks) {
                PublicationSearchRequest issue = new PublicationSearchRequest(bkm.getUrl(), bkm.getPublicationId(), bkm.getTitle(), bkm.getCoverUrl(), bkm.getDate());
                issues.add(issue);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before viewModel is used below and before onCreateView uses the
        // other fields. readArguments must run before loadBookmarks, so that publicationList
        // filters the query.
        Injector.injectBookmarksFragment(this);

        readArguments();
        loadBookmarks();
        Resources resources = getResources();

        Activity activity = getActivity();
        // Without an activity, fontProvider stays null.
        if (activity != null) {
            fontProvider = new DrawableLoader(resources, activity.getAssets());
        }

        // Has an effect only if this instance already built an adapter in an earlier view.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        // The IssueSelection view model is scoped to this fragment and attached to the injected
        // presenter.
        IssueSelection issueSelection = ViewModelProviders.of(this).get(IssueSelection.class);
        viewModel.attachView(issueSelection);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_panel_bookmarks, container, false);

        issueCatalog.onItemClick(selectedTemplate, navigation, view, getActivity());

        // Created anew with each view from the injected dependencies; refreshIssueList and
        // IssueAdapter both use it.
        issueListHelper = new IssueViewHolderFactory(
                navigation,
                analytics,
                selectedTemplate,
                trackingHelper,
                issueCatalog,

                getActivity(),
                settings,
                viewModel);

        progressBar = view.findViewById(R.id.pb_archivepanel_progressbar);

        deleteButton = view.findViewById(R.id.ib_archivepanel_delete);
        // Needs the deleteButton lookup above and the fontProvider created in onCreate.
        updateDeleteIcon();

        deleteButton.setOnClickListener(view1 -> onDeleteClicked(view1));

        selectAllButton = view.findViewById(R.id.btn_archivepanel_select_all);

        selectAllButton.setOnClickListener(view12 -> onSelectAllClicked(view12));

        modifyButton = view.findViewById(R.id.btn_archivepanel_modify);

        modifyButton.setOnClickListener(view13 -> onModifyClicked(view13));

        contentPanel = view.findViewById(R.id.ll_archivepanel_content);

        noIssueText = view.findViewById(R.id.tv_archivepanel_no_issue);

        issuesList = view.findViewById(R.id.rv_archivepanel_issues);

        // Tells RecyclerView that changes to its content do not change its own size.
        issuesList.setHasFixedSize(true);
        // When issues is null, onResume's refresh shows the empty-state text instead.
        if (issues != null) {
            refreshIssueList();
        }

        // Registered with each view and unregistered in onDestroyView.
        Activity activity = getActivity();
        if (activity != null) {
            // Uses the activity's LocalBroadcastManager, the same one onDestroyView unregisters
            // from.
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();

        navigation.detachView(view);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(activateReceiver);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads and redraws on every resume, so bookmark changes made while the fragment was
        // paused appear when it returns.
        this.loadBookmarks();
        refreshIssueList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("ArchiveFragment.publicationList", publicationList);
    }

}
