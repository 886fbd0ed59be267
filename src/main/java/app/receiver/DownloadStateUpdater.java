/*
 * Recomputes the purchase status of issue models from the settings BillingStateReceiver last
 * parsed and from the list ArchiveIssueReceiver holds. Each refresh first resets statuses to NULL,
 * then marks issues downloadable from three checks in turn, gives any issue still NULL a default,
 * and last marks archived issues, so the archive match overrides every earlier step. The three
 * collaborators are package-private fields written by DownloadStateUpdaterInjector, and all must
 * be set before a refresh runs.
 */
package app.receiver;

import androidx.annotation.NonNull;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.issue.cache.IssuePurchaseType;
import app.log.DebugAssertions;
import analytics2.AppSettings;
import analytics2.Item;
import analytics2.Section;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;
import java.util.Map;

public class DownloadStateUpdater implements IssueListener {
    AppConfiguration appConfiguration;
    BillingStateReceiver billingStateReceiver;
    ArchiveIssueReceiver archiveIssueReceiver;

    private static DownloadStateUpdater instance;

    /**
     * Marks a model DOWNLOADABLE when its folder name is a key of the sections map, and also sets
     * its language to an empty string; an empty map leaves every model as it is.
     */
    private void markSectionDownloads(AppSettings dataSource, IssueModel...models) {
        Map<String, Section> sections = dataSource.getSections();
        if (!sections.isEmpty()) {
            for (IssueModel model : models) {
                if (sections.containsKey(model.getFolderName())) {
                    model.setStatus(IssuePurchaseType.DOWNLOADABLE);
                    model.setLanguage("");
                }
            }
        }
    }

    /**
     * Runs only while the settings report active: a model whose publication id is a key of the
     * items map becomes DOWNLOADABLE.
     */
    private void markItemDownloads(AppSettings dataSource, IssueModel...models) {
        if (dataSource.isActive()) {
            Map<String, Item> items = dataSource.getItems();
            if (!items.isEmpty()) {
                for (IssueModel model : models) {
                    if (items.containsKey(model.getPublicationId())) {
                        model.setStatus(IssuePurchaseType.DOWNLOADABLE);
                    }
                }
            }
        }
    }

    /**
     * When the settings report ready, every model passed in becomes DOWNLOADABLE whatever its id
     * or folder.
     */
    private void markReadyDownloads(AppSettings dataSource, IssueModel...models) {
        if (dataSource.isReady()) {
            for (IssueModel model : models) {
                model.setStatus(IssuePurchaseType.DOWNLOADABLE);
            }
        }
    }

    /**
     * Lazily creates one shared instance with double-checked locking; the public constructor can
     * still make separate instances.
     */
    public static DownloadStateUpdater getInstance() {
        if (instance == null) {
            synchronized (DownloadStateUpdater.class) {
                if (instance == null) {
                    instance = new DownloadStateUpdater();
                }
            }
        }

        return instance;
    }

    public DownloadStateUpdater() {
        Injector.injectDownloadStateUpdater(this);
    }

    private boolean hasNoModels(IssueModel[] models) {
        return models == null || models.length == 0;
    }

    /**
     * Only this step allows null; the later steps of refreshStatuses call methods on each model,
     * so callers must pass non-null models.
     */
    private void resetStatus(IssueModel model) {
        if (model != null) {
            model.setStatus(IssuePurchaseType.NULL);
        }
    }

    private void resetAll(IssueModel...models) {
        for (IssueModel model : models) {
            this.resetStatus(model);
        }
    }

    /**
     * Compares every model with every archived entry on publication id and issue number; a match
     * that is not a favorite becomes ARCHIVED and takes the archived entry's short title as its
     * store transaction id. A null archived entry is reported through DebugAssertions and then
     * skipped by the null check.
     */
    private void markArchived(List<IssueModel> archivedIssues, IssueModel[] models) {
        for (IssueModel ppIssue : models) {
            for (IssueModel ppArchivedIssue : archivedIssues) {
                DebugAssertions.assertNotNullWithMessage(ppArchivedIssue, "IssueArchived not should be an item null");
                if (ppArchivedIssue != null && ppArchivedIssue.getPublicationId().equals(ppIssue.getPublicationId()) &&
                        ppArchivedIssue.getIssueNumber().equals(ppIssue.getIssueNumber()) &&
                        !ppArchivedIssue.isFavorite()) {
                    ppIssue.setStatus(IssuePurchaseType.ARCHIVED);
                    ppIssue.setStoreTransactionId(ppArchivedIssue.getShortTitle());
                }
            }
        }
    }

    /**
     * Fills only models still NULL after the download checks: previews become DOWNLOADABLE, others
     * become FORSSOLOGIN when billing is disabled but restorable, and FORSALE otherwise. For
     * example, a non-preview model with billing disabled and restore allowed ends as FORSSOLOGIN.
     */
    private void applyDefaultStatus(IssueModel...models) {
        for (IssueModel model : models) {
            if (model.getStatus().equals(IssuePurchaseType.NULL)) {
                IssuePurchaseType status = IssuePurchaseType.FORSALE;

                if (model.isPreview()) {
                    status = IssuePurchaseType.DOWNLOADABLE;
                } else {
                    boolean loginToCheck = !this.appConfiguration.hasBillingEnabled() && this.appConfiguration.isBillingRestorable();
                    if (loginToCheck) {
                        status = IssuePurchaseType.FORSSOLOGIN;
                    }
                }

                model.setStatus(status);
            }
        }
    }

    /**
     * A null or empty array returns at once. The reset must come first so no old status survives,
     * the defaults must follow the download checks so they only fill gaps, and archiving runs last
     * so it wins.
     */
    private void refreshStatuses(IssueModel...models) {
        if (!this.hasNoModels(models)) {
            this.resetAll(models);
            AppSettings dataSource = this.billingStateReceiver.getAppSettings();
            this.markReadyDownloads(dataSource, models);
            this.markItemDownloads(dataSource, models);
            this.markSectionDownloads(dataSource, models);
            this.applyDefaultStatus(models);
            this.markArchived(this.archiveIssueReceiver.getIssues(), models);
        }
    }

    @Override
    public void onIssueReceived(IssueModel model) {
        this.refreshStatuses(model);
    }

    /**
     * The list is copied into an array for the varargs refresh; the models themselves are changed
     * in place, so the caller's list shows the new statuses.
     */
    public void updateIssues(@NonNull List<IssueModel> issues, @NonNull List<IssueModel> archivedIssues) {
        IssueModel[] models = new IssueModel[issues.size()];
        issues.toArray(models);
        this.refreshStatuses(models);
    }
}
