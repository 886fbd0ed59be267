/*
 * Keeps an in-memory list of archived issues, seeded from ArchiveRepository and then kept current
 * by broadcasts. getInstance lazily builds the single instance. Its constructor injects
 * dependencies and asks issueLoader to load archived issues, and the load callback maps each
 * PPArchivedIssue to an IssueModel and replaces the list. onReceive appends the issue carried by a
 * new-issue broadcast or removes those named in a deletion broadcast. It then sends a local update
 * broadcast so listeners can reread getIssues.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.ArchiveRepository;
import app.bootstrap.Injector;
import app.issue.cache.IssuePurchaseType;
import app.text.StringUtils;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ArchiveIssueReceiver extends BroadcastReceiver {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static ArchiveIssueReceiver instance;

    ArchiveRepository issueLoader;

    private List<IssueModel> issues;

    private final ArchivedIssueMapper mapper;

    private ArchiveIssueReceiver() {
        // Must run before the load call below, since issueLoader is used there and is not assigned
        // anywhere in this class.
        Injector.injectArchiveIssueReceiver(this);
        mapper = new ArchivedIssueMapper();
        issueLoader.loadArchivedIssues(this::onIssuesLoaded, null);
    }

    private void addIssue(IssueModel issueModel) {
        issues.add(issueModel);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static ArchiveIssueReceiver getInstance() {
        if (instance == null) {
            synchronized (ArchiveIssueReceiver.class) {
                if (instance == null) {
                    instance = new ArchiveIssueReceiver();
                }
            }
        }
        return instance;
    }

    @NonNull
    private IssueModel readArchivedIssue(Bundle bundle) {
        // A new issue arrives as a single parcelable and is wrapped by IssueModel's own
        // constructor, not by the mapper used for the initial load.
        PPArchivedIssue archivedIssue = bundle.getParcelable("PPArchivedIssue.intent.key");
        return new IssueModel(archivedIssue);
    }

    private ArrayList<PPIssue> readDeletedIssues(Bundle bundle) {
        return bundle.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
    }

    private boolean isNewIssueAction(String action) {
        return action.equals("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
    }

    private boolean isDeletedIssueAction(String action) {
        return action.equals("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
    }

    /**
     * Replaces the whole list with a fresh one; the raw list's elements are treated as
     * PPArchivedIssue by the mapper.
     */
    private void onIssuesLoaded(ArrayList list) {
        issues = mapper.mapIssues(list);
    }

    private void sendUpdateBroadcast(Context context) {
        Intent localIntent = new Intent("SPArchiveRequestReceiver.updateIntent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    /**
     * For each deleted issue, removes only the first model whose issue identifier and publication
     * identifier both match, because of the break. If issues holds two models for issue 12 of
     * publication A, one deletion of 12/A leaves the second. A null list changes nothing.
     */
    private void removeDeletedIssues(@Nullable List<PPIssue> deletedIssues) {
        if (deletedIssues == null) {
            return;
        }
        for (PPIssue deletedIssue : deletedIssues) {
            for (ListIterator<IssueModel> iterator = issues.listIterator(); iterator.hasNext(); ) {
                IssueModel issue = iterator.next();
                if (issue.getIssueIdentifier().equals(deletedIssue.getIssueIdentifier())
                        && issue.getPublicationIdentifier().equals(deletedIssue.getPublicationId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so callers see later additions and removals.
     */
    public List<IssueModel> getIssues() {
        return issues;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // A broadcast with an empty action or no extras is ignored entirely, with no update
        // broadcast. Any other action still reaches sendUpdateBroadcast even if it matches neither
        // case.
        if (!StringUtils.isEmpty(action) && bundle != null) {
            if (isNewIssueAction(action)) {
                IssueModel issueModel = readArchivedIssue(bundle);
                addIssue(issueModel);
            } else if (isDeletedIssueAction(action)) {
                ArrayList<PPIssue> deletedIssues = readDeletedIssues(bundle);
                removeDeletedIssues(deletedIssues);
            }
            sendUpdateBroadcast(context);
        }
    }

    private class ArchivedIssueMapper {
        private List<IssueModel> mapIssues(List<PPArchivedIssue> archivedIssues) {
            List<IssueModel> issueModels = new ArrayList<>();
            for (PPArchivedIssue archivedIssue : archivedIssues) {
                issueModels.add(mapIssue(archivedIssue));
            }
            return issueModels;
        }

        private IssueModel mapIssue(PPArchivedIssue archivedIssue) {
            IssueModel issueModel = new IssueModel(
                    archivedIssue.getIssueNumber(),
                    archivedIssue.getPublicationId()
            );
            issueModel.setTitle(archivedIssue.getTitle());
            // The numeric folder index is stored as text, so index 3 becomes "3".
            issueModel.setFolderName(String.valueOf(archivedIssue.getFolderIndex()));
            issueModel.setName(archivedIssue.getName());
            issueModel.setEdition(archivedIssue.getEdition());
            issueModel.setFavorite(archivedIssue.isFavorite());
            // Every issue mapped from the repository is marked ARCHIVED, whatever else it carries.
            issueModel.setStatus(IssuePurchaseType.ARCHIVED);
            return issueModel;
        }
    }
}
