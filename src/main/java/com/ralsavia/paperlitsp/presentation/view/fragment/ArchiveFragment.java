/*
 * Lists archived issues for a set of publications and lets the user select and delete them. Issues
 * arrive from a repository through onLoaded and onIssueAdded. They are sorted newest first on load
 * and feed two RecyclerViews, a one-row horizontal list and a column grid, through one
 * ArchiveAdapters. Local broadcasts either activate the archive, which loads issues and watches
 * for new downloads, or delete a single issue. The options dialog toggles a selection mode whose
 * confirm dialog leads to deletion. Deletion shows a wait dialog and asks the repository to
 * update; removeIssues then trims the list, leaves selection mode and redraws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import archive.ArchiveItem;
import archive.ArchivedIssueHolder;
import archive.IssueSelectionListener;
import app.archive2.ArchiveCallback;
import app.archive2.ArchiveRepository;
import app.archive2.LocalIssuesArchive;
import app.fragment.SpinnerDialog;
import app.issues2.ArchiveAdapters;
import loading.LoadingStateNotifier;
import selection.SelectableIssueList;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ArchiveFragment extends Fragment implements
        IssueSelectionListener,
        ArchiveCallback<ArrayList<PPArchivedIssue>>,
        SelectableIssueList.SelectionOwner<PPArchivedIssue> {

    /**
     * Receives the issue list each time a non-empty list is shown.
     */
    public interface ItemsListener {
        void onItemsChanged(List<ArchiveItem> items);
    }
    /**
     * Publication strings passed to the repository on every load. They are restored from the
     * arguments or from saved state, and saved again in onSaveInstanceState.
     */
    private ArrayList<String> publicationList;

    private ProgressBar progressBar;
    private LinearLayout emptyMessageView;
    private CoordinatorLayout downloadedIssuesLayout;

    private RecyclerView lastReadList;
    private RecyclerView issuesList;

    private ConstraintLayout selectionBar;
    private PPColoredCheckBox selectAllCheckBox;
    private PPTextView selectedCountView;

    private LinearLayout confirmButtons;
    private Button deleteCancelButton;
    private PPButton deleteSelectionButton;

    /**
     * Loaded issues, sorted newest first on load. Null and empty both mean there is nothing to
     * show, and removeIssues sets it back to null once it empties.
     */
    private List<ArchiveItem> issues;
    private ItemsListener selectionListener;
    private ArchiveIssueItemFactory archiveCallback;
    private ArchiveAdapters adapter;

    /**
     * True when publicationList is null or has at most one entry. It is passed to the adapters
     * when they are created.
     */
    private boolean singlePublication;
    /**
     * Returned by isSelectionEnabled. toggleSelectionMode flips it, and enterSelectionMode and
     * exitSelectionMode set it.
     */
    private boolean selectionMode = false;

    private LoadingStateNotifier loadingStateNotifier;

    /** The "Please wait…" this fragment showed: every archive alive shows its own on a deletion. */
    private DialogFragment waitDialog;

    /**
     * Static, so every instance shares one repository, and each onCreate with an attached activity
     * replaces it. loadIssues and deleteIssues need it to be set.
     */
    private static ArchiveRepository issueLoader;

    /**
     * Handles "ArchiveFragment.activateAction". A missing extra counts as deactivation.
     */
    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean activate = intent.getBooleanExtra("ArchiveFragment.activate", false);
            handleActivate(activate);
        }
    };

    /**
     * Handles "ArchiveFragment.deleteSingleIssue". A missing model extra arrives as null, which
     * deleteSingleIssue ignores.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel model = intent.getParcelableExtra("paperlitsp.issuemodel");
            deleteSingleIssue(model);
        }
    };

    private void setupAdapters() {
        // The adapters are built once, for the first list shown. After that only the list is
        // swapped and every item notified, so both RecyclerViews keep their adapters.
        if (adapter == null) {
            adapter = new ArchiveAdapters(this, issues, archiveCallback, singlePublication);
            lastReadList.setAdapter(adapter.getNewAdapter());
            issuesList.setAdapter(adapter.getPastAdapter());
        } else {
            adapter.setIssues(issues);
            adapter.notifyAllChanged();
        }
    }

    private void handleActivate(boolean activate) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Activation reloads the issues and starts listening for new downloads through the loading
        // notifier.
        if (activate) {
            loadIssues();
            broadcastManager.registerReceiver(loadingStateNotifier, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        }
        else {
            // Forcing the flag to true makes the toggle below flip it to false, so deactivation
            // leaves selection mode whatever the current state.
            selectionMode = true;
            toggleSelectionMode();
            broadcastManager.unregisterReceiver(loadingStateNotifier);
        }
    }

    private void setupLayoutManagers() {
        // A one-span grid laid out horizontally gives a single scrolling row.
        LinearLayoutManager newIssuesLayoutManager = new GridLayoutManager(getContext(), 1);
        newIssuesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lastReadList.setLayoutManager(newIssuesLayoutManager);

        // The column count comes from resources, so it can differ by configuration; for example, 3
        // gives rows of three issues.
        int columns = getResources().getInteger(R.integer.archive_list_columns);
        LinearLayoutManager pastIssuesLayoutManager = new GridLayoutManager(getContext(), columns);
        pastIssuesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        issuesList.setLayoutManager(pastIssuesLayoutManager);
    }

    private void setupCancelListener() {
        deleteCancelButton.setOnClickListener(view -> ArchiveFragment.this.onCancelClicked(view));
    }

    private void setupListeners() {
        setupDeleteSelectionListener();
        setupSelectAllListener();
        setupCancelListener();
    }

    private void setupDeleteSelectionListener() {
        deleteSelectionButton.setOnClickListener(view -> ArchiveFragment.this.onDeleteSelectionClicked(view));
    }

    private void setupSelectAllListener() {
        selectAllCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> ArchiveFragment.this.onSelectAllChanged(compoundButton, isChecked));
    }


    private void showEmptyState() {
        downloadedIssuesLayout.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
    }

    private void updateSelectedCount(int count) {
        // A count of 3, for example, shows "3 selected".
        String text = count + " selected";
        selectedCountView.setText(text);
    }

    private void updateDeleteButton(int count) {
        if (count > 0) {
            deleteSelectionButton.setEnabled(true);
        }
        else {
            deleteSelectionButton.setEnabled(false);
        }
    }

    private void updateSelectAllState() {
        // The box is checked only when the adapter's count equals the whole list size. For
        // example, 5 of 5 checks it and 4 of 5 clears it; a null list counts as 0.
        if (adapter.getPastIssueCount() == getIssueCount()) {
            selectAllCheckBox.setCheckedSafe(true);
        }
        else {
            selectAllCheckBox.setCheckedSafe(false);
        }
    }

    private void refreshSelectionUi() {
        // This one count from the past adapter drives the label, the delete button and the
        // select-all box together.
        int count = adapter.getPastIssueCount();
        updateSelectedCount(count);
        updateDeleteButton(count);
        updateSelectAllState();
    }

    private void deleteIssues(ArrayList<PPArchivedIssue> issues) {
        // A null or empty list still closes the wait dialog the caller opened before returning.
        if (issues == null || issues.size() == 0) {
            dismissWaitDialog();
            return;
        }
        loadingStateNotifier.setLoading(false);
        // removeIssues runs only when the repository calls back, and it receives this same list.
        issueLoader.updateIssues(issues, () -> ArchiveFragment.this.removeIssues(issues));
    }

    private void deleteSelected() {
        // The dialog is shown before the selection is read, so deleteIssues can dismiss it on
        // every path, including an empty selection.
        showWaitDeletingDialog();
        ArrayList<PPArchivedIssue> issues = adapter.getPastIssues();
        deleteIssues(issues);
    }

    private void deleteSingleIssue(IssueModel issueModel) {
        // A missing model or an issue not in the list shows nothing; the wait dialog appears only
        // once a match exists.
        if (issueModel == null) {
            return;
        }
        ArchivedIssueHolder holder = findIssue(issueModel);
        if (holder == null) {
            return;
        }
        showWaitDeletingDialog();
        ArrayList<PPArchivedIssue> issues = new ArrayList<>();
        // The match is wrapped in a one-element list so that single and bulk deletion share
        // deleteIssues.
        issues.add((PPArchivedIssue)holder.getIssue());
        deleteIssues(issues);
    }

    /**
     * Linear search on issue number and publication id. It returns the first match, or null when
     * the list is null or nothing matches.
     */
    private ArchiveItem findIssue(IssueModel issueModel) {
        if (issues == null) {
            return null;
        }
        for (ArchiveItem item : issues) {
            PPArchivedIssue issue = item.getIssue();
            if (issue.getIssueNumber().equals(issueModel.getIssueNumber()) && issue.getPublicationId().equals(issueModel.getPublicationId())) {
                return item;
            }
        }
        return null;
    }

    private int getIssueCount() {
        // A null list counts as zero.
        return issues != null ? issues.size() : 0;
    }

    private List<ArchiveItem> toIssueItems(ArrayList<PPArchivedIssue> issues) {
        List<ArchiveItem> list = new ArrayList<>();
        // The passed list is sorted in place before wrapping, so the caller's list is reordered
        // too; an empty list yields an empty result.
        if (issues.size() > 0) {
            Collections.sort(issues, (issue1, issue2) -> compareByDate(issue1, issue2));
            for (PPArchivedIssue issue : issues) {
                ArchiveItem item = new ArchiveItem(issue);
                list.add(item);
            }
        }
        return list;
    }


    private void showWaitDeletingDialog() {
        DialogFragment fragment = new SpinnerDialog();
        // The dialog is stored even without an activity, so dismissWaitDialog always refers to the
        // latest one.
        waitDialog = fragment;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            fragment.show(activity.getSupportFragmentManager(), "wait_deleting_dialog");
        }
    }

    private void restorePublications(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The bundle is savedInstanceState or, on first creation, the arguments that
            // newInstance wrote under the same key. With neither bundle, nothing here changes.
            publicationList = savedInstanceState.getStringArrayList("ArchiveFragment.publicationList");
            // One publication or a null list sets this to true; two publications set it to false.
            singlePublication = publicationList == null || publicationList.size() <= 1;
        }
    }

    /**
     * Compares against the issues field, where issue number, publication id and protected flag
     * must all be equal.
     */
    private boolean containsIssue(PPArchivedIssue issue) {
        String key = issue.getIssueNumber();
        String publicationId = issue.getPublicationId();
        boolean isProtected = issue.isProtected();
        for (ArchiveItem item : issues) {
            PPArchivedIssue i = item.getIssue();
            String k = i.getIssueNumber();
            String pub = i.getPublicationId();
            boolean protect = i.isProtected();
            if (k.equals(key) && pub.equals(publicationId) && protect == isProtected) {
                return true;
            }
        }
        return false;
    }

    private boolean sameIssues(List<ArchiveItem> issues, ArrayList<PPArchivedIssue> newIssues) {
        // Two nulls, or two empty lists, count as the same. Null against any list, even an empty
        // one, is a change, so onLoaded then replaces null with an empty list.
        if (issues == null && newIssues == null) {
            return true;
        }
        else if (issues != null && newIssues != null) {
            if (issues.isEmpty() && newIssues.isEmpty()) {
                return true;
            }
            else if (issues.size() != newIssues.size()) {
                return false;
            }
            for (PPArchivedIssue issue : newIssues) {
                // containsIssue searches the issues field, which is the same list onLoaded passes
                // in as issues.
                if (!containsIssue(issue)) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return true;
    }

    private void removeIssues(ArrayList issuesToRemove) {
        // For each issue to remove, the iterator drops every entry whose issue equals it; this
        // allows removal during the walk.
        for(PPArchivedIssue pp: (ArrayList<PPArchivedIssue>)issuesToRemove) {
            Iterator<ArchiveItem> iterator = issues.iterator();
            while (iterator.hasNext()) {
                ArchiveItem item = iterator.next();
                PPArchivedIssue issue = item.getIssue();
                if(issue.equals(pp)){
                    iterator.remove();
                }
            }
        }
        // An emptied list becomes null, which updateView shows as the empty state and onIssueAdded
        // replaces with a new list.
        if (issues.size() == 0) {
            issues = null;
            adapter.startAll();
        }
        loadingStateNotifier.setLoading(false);
        adapter.notifyAllChanged();
        exitSelectionMode();
        updateView();
        dismissWaitDialog();
    }

    /**
     * Compares the second issue's date with the first's. For an older issue1 and a newer issue2
     * the result is positive, so issue2 is placed first.
     */
    private static int compareByDate(PPArchivedIssue issue1, PPArchivedIssue issue2) {
        // sorted descending
        return issue2.getDate().compareTo(issue1.getDate());
    }

    private void refreshIfAttached() {
        // onLoaded posted this call. By the time it runs the fragment may have lost its activity,
        // in which case nothing is redrawn.
        if (getActivity() != null) {
            this.updateView();
        }
    }

    private void onDeleteConfirmed(Context context) {
        // The context is not needed, since deletion works on the adapter's current selection.
        ArchiveFragment.this.deleteSelected();
    }

    private void onCancelClicked(View view) {
        exitSelectionMode();
    }

    private void onDeleteSelectionClicked(View view) {
        showDeleteConfirm();
    }

    private void onSelectAllChanged(CompoundButton compoundButton, boolean checked) {
        // The checked state goes to the adapter first, then the counter, the delete button and the
        // box are recomputed from its new count.
        adapter.setLoading(checked);
        refreshSelectionUi();
    }


    /**
     * Stores a copy of the publications under the key that restorePublications reads. The list
     * must be non-null, because the ArrayList copy constructor needs a collection.
     */
    public static ArchiveFragment newInstance(List<String> publications) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ArchiveFragment.publicationList", new ArrayList<>(publications));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void refreshAdapter() {
        // There is nothing to reload until the first shown list has created the adapter.
        if (adapter != null) {
            adapter.reloadAll();
        }
    }

    private void showDeleteConfirm() {
        // No confirm dialog opens without a counted selection and an attached activity.
        if (adapter.getPastIssueCount() == 0) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<PPArchivedIssue> pastIssues = adapter.getPastIssues();
        if (pastIssues == null || pastIssues.size() <= 0) {
            return;
        }
        DialogFragment dialog = new ArchiveDeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        int selectionSize = pastIssues.size();
        String title;
        String description;

        // A partial selection uses plural strings for its size, so 2 of 5 picks the form for 2.
        // Selecting every issue uses the delete-all title and detail instead.
        if (selectionSize < issues.size()) {
            title = getResources().getQuantityString(R.plurals.sp_delete_selection, selectionSize);
            description = getResources().getQuantityString(R.plurals.sp_delete_selection_detail, selectionSize);
        }
        else {
            title = getString(R.string.sp_deleteall_archive_title);
            description = getString(R.string.sp_deleteall_archive_detail);
        }

        args.putString("ArchiveDeleteConfirmDialogFragment.title", title);
        args.putString("ArchiveDeleteConfirmDialogFragment.desc", description);

        // The arguments carry the chosen strings. The listener set next sends a confirmation to
        // deleteSelected, which reads the selection again at that moment.
        dialog.setArguments(args);
        ((ArchiveDeleteConfirmDialogFragment) dialog).setListener(context -> ArchiveFragment.this.onDeleteConfirmed(context));
        dialog.show(activity.getSupportFragmentManager(), "ArchiveDeleteConfirmDialogFragment.TAG");
    }

    private void showIssues() {
        // The listener is told about every list that is shown, including after a reload or a
        // removal.
        if (this.selectionListener != null) {
            this.selectionListener.onItemsChanged(this.issues);
        }
        this.emptyMessageView.setVisibility(View.GONE);
        downloadedIssuesLayout.setVisibility(View.VISIBLE);
        this.updateList();
    }

    private void dismissWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The one showWaitDeletingDialog showed; dismissing with state loss allowed lets this
            // run even after the activity saved its state.
            DialogFragment fragment = waitDialog;
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    private void exitSelectionMode() {
        selectionMode = false;
        // setChecked fires the checkbox listener when the state changes, so a checked select-all
        // is also cleared through onSelectAllChanged.
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.GONE);
        confirmButtons.setVisibility(View.GONE);
        // selectionMode is already updated when the adapter reloads.
        refreshAdapter();
    }

    private void enterSelectionMode() {
        selectionMode  = true;
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.VISIBLE);
        confirmButtons.setVisibility(View.VISIBLE);
        refreshAdapter();
    }

    private void updateList() {
        // Posted refreshes can arrive after the fragment is no longer added; in that case the list
        // is left alone.
        if (isDetached() || !isAdded()) {
            return;
        }
        setupAdapters();
    }

    public void setSelectionListener(ItemsListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setArchiveCallback(ArchiveIssueItemFactory callback) {
        this.archiveCallback = callback;
    }

    @Override
    public void onSelectionChanged(ArchivedIssueHolder<PPArchivedIssue> holder, boolean isSelected) {
        // The adapter records the holder's new state before the selection UI reads its count.
        adapter.updateIssue(holder, isSelected);
        refreshSelectionUi();
    }

    public void showOptions() {
        // Options are offered only outside selection mode and when at least one issue exists.
        if (selectionMode) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (issues == null || issues.size() <= 0) {
                return;
            }
            ArchiveOptionsDialogFragment dialog = new ArchiveOptionsDialogFragment();
            // Choosing the option toggles selection mode, which here always means entering it,
            // because showOptions returns early while the mode is on.
            dialog.setListener(ArchiveFragment.this::toggleSelectionMode);
            dialog.show(activity.getSupportFragmentManager(), "ArchiveOptionsDialogFragment.TAG");
        }
    }

    public void toggleSelectionMode() {
        // XOR with true flips the flag; enterSelectionMode and exitSelectionMode then also set it
        // explicitly.
        selectionMode ^= true;
        if (selectionMode) {
            enterSelectionMode();
        }
        else {
            exitSelectionMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This needs the view to exist, because updateView touches progressBar.
        updateView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment uses the list it saved.
        restorePublications(savedInstanceState != null ? savedInstanceState : getArguments());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // This needs an attached activity; without one, the previously shared repository stays
            // in place.
            issueLoader = new LocalIssuesArchive(getContext());
        }
        loadingStateNotifier = new LoadingStateNotifier(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.native_archive, container, false);

        progressBar = v.findViewById(R.id.pb_archivepanel_progressbar);
        emptyMessageView = v.findViewById(R.id.empty_archive_message);
        downloadedIssuesLayout = v.findViewById(R.id.cl_archivepanel_downloadedissues);

        issuesList = v.findViewById(R.id.rv_archivepanel_issues);
        lastReadList = v.findViewById(R.id.rv_last_read_issues);

        selectionBar = v.findViewById(R.id.ll_archive_selection_bar);
        selectAllCheckBox = v.findViewById(R.id.btn_archivepanel_select_all);
        selectedCountView = v.findViewById(R.id.tv_archive_selected_count);

        confirmButtons = v.findViewById(R.id.archive_confirm_buttons);
        deleteCancelButton = v.findViewById(R.id.btn_archive_delete_cancel);
        deleteSelectionButton = v.findViewById(R.id.btn_archive_delete_selection);

        this.setupLayoutManagers();
        this.setupListeners();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.deleteReceiver, new IntentFilter("ArchiveFragment.deleteSingleIssue"));
        }

        // When the view is recreated with issues already loaded, they are shown at once instead of
        // waiting for a reload.
        if (issues != null) {
            updateView();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // All three receivers are dropped, including the loading notifier that activation
            // registers; the adapter is then stopped.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loadingStateNotifier);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deleteReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(activateReceiver);
        }
        if (adapter != null) {
            adapter.stopAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("ArchiveFragment.publicationList", publicationList);
    }

    @Override
    public void onIssueAdded(PPArchivedIssue issue) {
        ArchiveItem newIssue= new ArchiveItem(issue);
        // The first issue on a null or empty list goes straight into the list, and updateView
        // builds the adapters if needed. Later issues go to the adapter.
        if (issues == null) {
            issues = new ArrayList<ArchiveItem>();
        }
        if (issues.size() == 0) {
            issues.add(newIssue);
            updateView();
        }
        else {
            adapter.addIssue(newIssue);
        }
    }

    @Override
    public void onLoaded(ArrayList<PPArchivedIssue> ppArchivedIssues) {
        // The list is replaced only on a real change, and the redraw is posted to the view's
        // queue. The loading state is set either way.
        if (!sameIssues(issues, ppArchivedIssues)) {
            this.issues = toIssueItems(ppArchivedIssues);
            if (this.getView() != null) {
                // This is posted only when a view exists; without one, onCreateView shows the
                // stored list when it runs.
                this.getView().post(() -> ArchiveFragment.this.refreshIfAttached());
            }
        }
        loadingStateNotifier.setLoading(true);
    }

    public void updateView() {
        // This needs onCreateView to have run, since it uses the bound views.
        progressBar.setVisibility(View.GONE);
        if (issues != null && issues.size() > 0) {
            showIssues();
        }
        else {
            showEmptyState();
        }
        loadingStateNotifier.setLoading(true);
    }

    public void loadIssues() {
        // Requires issueLoader, which onCreate sets; the results come back through onLoaded.
        issueLoader.loadArchivedIssues(this, publicationList);
    }

    @Override
    public boolean isSelectionEnabled() {
        return selectionMode;
    }
}
