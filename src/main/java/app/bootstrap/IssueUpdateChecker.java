/*
 * Checks in the background whether the account archive holds a newer edition of the open issue,
 * and records it through the reader host. open binds the host, the issue and a private preferences
 * file. start sets the updating flag and runs the archive query on the ThreadExecutor, and the
 * query callbacks clear the flag. A matching gallery entry is rebuilt with the variant and page
 * numbers the user bought, then compared by date with the archived copy. If it is newer, it is
 * posted to the main thread and stored under a publication/gallery key. Without open, or after
 * dispose, start only resets the flag.
 */
package app.bootstrap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.archive2.UtcDateFormat;
import app.cache.ImageCache;
import app.config2.AppConfiguration;
import app.image.BitmapLoader;
import app.log.DebugAssertions;
import app.log.Logger;
import app.model.Issue;
import app.model.IssueList;
import app.model.IssueVariantResolver;
import app.purchases.PurchaseCache;
import app.reader4.ReaderApplication;
import app.receiver.PurchaseResolver;
import app.text.StringUtils;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.IssueController;
import com.ralsavia.reader.util.ReaderHost;

import java.util.Date;
import java.util.List;

import app.account.AccountManager;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

/**
 * Helper to inspect an issue to determine if it is an older version.
 */
public class IssueUpdateChecker implements IssueController {

    private final AccountManager issueArchive;
    private final ThreadExecutor executor;
    private final PostExecutionThread mainThread;
    private final BitmapLoader issueStore;
    private final CoverUrlRetriever readerContext;

    /**
     * Package-private so that UpdateCheckerInjector, in the same package, can assign it.
     */
    ImageCache callback;
    /**
     * Host container.
     */
    private ReaderHost host;
    private AppConfiguration session;
    /**
     * Reference to the issue that may be outdated.
     */
    private PPIssue issue;
    /**
     * Remembers updates refused by users.
     */
    private SharedPreferences refusedUpdates;
    /**
     * True while an update check is running.
     */
    private boolean updating = false;
    /**
     * Purchased transactions used to look up the issue's page sizes.
     */
    private PurchasedTransactionList purchases;

    @SuppressLint("SimpleDateFormat")
    private UtcDateFormat dateParser;
    /**
     * Picks the correct variant that matches our screen.
     */
    private IssueVariantResolver variantResolver;

    /**
     * Archive query callback.
     */
    private AccountManager.ArchiveCallback archiveListener = new AccountManager.ArchiveCallback() {

        @Override
        public void onArchivesLoaded(String pubGalleryId, IssueList issues,
                                     List<PPArchivedIssue> archivedIssues) {

            // Ignored when dispose has cleared the issue or the list is empty. The flag is reset
            // either way, so start can run again.
            if (issue != null && issues != null && issues.getCount() != 0) {
                // Matched by gallery id, the same id used for the archive query.
                Issue galleryIssue = issues.getIssueById(issue.getGalleryId());
                if (galleryIssue != null) {
                    applyArchivedUpdate(galleryIssue, archivedIssues);
                }
            }

            updating = false;
        }

        // The updating flag is cleared here too, so a later start call can retry after a failed
        // query.
        @Override
        public void onArchiveFailed(ErrorBundle error) {
            // Failures are otherwise ignored.
            updating = false;
        }

    };

    /**
     * Builds the date parser and a variant resolver from the app's display metrics and display
     * type. The purchase transaction list is built once here and used for every later lookup.
     */
    public IssueUpdateChecker(AccountManager issueArchive,
                              ThreadExecutor executor,
                              PostExecutionThread mainThread,
                              AppConfiguration session,
                              BitmapLoader issueStore,
                              CoverUrlRetriever readerContext,
                              PurchaseCache purchaseCache) {
        dateParser = new UtcDateFormat();
        variantResolver = new IssueVariantResolver(
                ReaderApplication.getApp().getDisplayMetrics2(),
                ReaderApplication.getDisplayType()
        );


        this.issueArchive = issueArchive;
        this.executor = executor;
        this.mainThread = mainThread;
        this.issueStore = issueStore;
        this.readerContext = readerContext;
        this.session = session;
        purchases = new PurchasedTransactionList(purchaseCache.getTransactions());
    }

    private PPIssue buildIssue(Issue issue) {
        // Null when no purchase matches the open issue; the resolver then receives null page
        // sizes.
        int[] pageSizes = getPurchasedIds();
        IssueVariant variant = findVariant(issue, pageSizes);
        PPIssue result;
        // A missing variant, or one whose status StringUtils.isEmpty judges empty, means no
        // update. The result copies the currently open issue, not the gallery entry, and takes
        // only page sizes and the variant from the lookup.
        if (variant != null && !StringUtils.isEmpty(variant.getStatus())) {
            result = new PPIssue(this.issue);
            result.setPageSizes(pageSizes);
            result.applyVariant(variant);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public void download(PPIssue issue) {

    }

    private void applyArchivedUpdate(@NonNull Issue newGalleryIssue,
                                     final List<PPArchivedIssue> archivedIssues) {
        // Reached only from the archive callback after the issue was seen non-null.
        DebugAssertions.assertNotNull(issue);

        PPIssue newIssue = buildIssue(newGalleryIssue);
        if (newIssue != null) {
            if (isNewerThanArchive(newIssue, archivedIssues)) {
                // The cover variant is picked from the full list by screen alone, unlike the
                // purchase-aware variant chosen in buildIssue.
                IssueVariant variant = variantResolver.pickFromList(newGalleryIssue.getVariants());

                newIssue.applyVariantWithCover(readerContext, variant);
                // Posted so that markUpdateAvailable runs on the main thread.
                postRefresh(newIssue);
            } else {
                isSameTitle(newIssue);
            }
        }
    }

    /**
     * Returns the first archive with the open issue's gallery id, or null. A null list throws, and
     * isNewerThanArchive catches that.
     */
    private PPArchivedIssue findCurrentArchive(List<PPArchivedIssue> archivedIssues) {
        for (final PPArchivedIssue archive : archivedIssues) {
            if (archive.getGalleryId().equals(issue.getGalleryId())) {
                return archive;
            }
        }
        return null;
    }

    private IssueVariant findVariant(@NonNull Issue newGalleryIssue, int[] pageSizes) {
        if (issue != null && newGalleryIssue != null) {
            return variantResolver.resolveVariant(issue.getSaleStatus(), issue.isFree(),
                    newGalleryIssue.isNotForSale(), newGalleryIssue.getVariants(), pageSizes);
        }
        return null;
    }

    /**
     * Returns the page numbers of the purchase matching the open issue, or null when there is
     * none.
     */
    private int[] getPurchasedIds() {
        int[] result = null;

        PurchaseResolver purchaseLookup = new PurchaseResolver(purchases);
        IssueModel issueModel = new IssueModel(issue);
        PurchasedTransaction purchase = purchaseLookup.findTransactionFor(issueModel);
        if (purchase != null) {
            result = purchase.getPageNumbers();
        }

        return result;
    }

    /**
     * Example: if the archive URL parses to a date one day after the archived copy's published
     * date, the result is true. Equal dates give false, because after is strict. A missing archive
     * entry makes current null; the resulting exception is caught and logged like a parse error,
     * and the result is false.
     */
    private boolean isNewerThanArchive(PPIssue newerIssue, List<PPArchivedIssue> archivedIssues) {
        // Archived issue has url == date.
        boolean result = false;

        try {
            Date newerDate = dateParser.parse(newerIssue.getArchiveUrl());
            PPArchivedIssue current = findCurrentArchive(archivedIssues);
            Date slowCopyDate = dateParser.parse(current.getPublishedDate());
            result = newerDate.after(slowCopyDate);
        } catch (Exception e) {
            Logger.warning("Parse exception when checking for issue onPublicationListUpdateRequired: " + e.getMessage());
        }

        return result;
    }

    private void refreshIssue(PPIssue newer) {
        markUpdateAvailable(newer);
    }

    private void postRefresh(final PPIssue newIssue) {
        mainThread.post(() -> IssueUpdateChecker.this.refreshIssue(newIssue));
    }

    private void markUpdateAvailable(PPIssue newestIssue) {
        // dispose may have run between postRefresh and this call; it clears the host together with
        // the issue and the preferences.
        if (host == null) {
            return;
        }

        // For example, publication id 12 and gallery id 345 give the key 12/345.
        String key = issue.getPublicationId() + "/" + issue.getGalleryId();
        String oldVer = refusedUpdates.getString(key, null);
        // When the value stored under the key already equals the newer archive URL, nothing is
        // stored again for that URL.
        if (!StringUtils.equalsChars(newestIssue.getArchiveUrl(), oldVer)) {
            host.storeIssueValue(key, "", refusedUpdates, newestIssue);
        }
    }

    private void queryArchive() {
        // Without a bound host and issue (before open or after dispose), no query is made and the
        // flag is reset at once.
        if (host != null && issue != null && issueArchive != null) {
            issueArchive.queryArchives(issue.getPublicationId(), issue.getGalleryId(),
                    archiveListener);
        } else {
            updating = false;
        }
    }

    private boolean isSameTitle(PPIssue newer) {
        return newer.getThumbnailUrl().equalsIgnoreCase(issue.getThumbnailUrl());
    }

    @Override
    public void start() {
        // A second start while a query is pending is ignored.
        if (!updating) {
            updating = true;

            // The archive query runs on the executor's thread, not the caller's.
            executor.execute(IssueUpdateChecker.this::queryArchive);
        }
    }

    @Override
    public void open(ReaderHost host, PPIssue issue, Context context) {
        this.host = host;
        this.issue = issue;
        // Preferences are private to the app; markUpdateAvailable keys them per publication and
        // gallery.
        refusedUpdates = this.host.getActivity().getSharedPreferences(
                "SPIssueUpdateChecker.refusedUpdates", android.app.Activity.MODE_PRIVATE);
    }

    @Override
    public void dispose() {
        // Clearing these makes pending archive callbacks and posted refreshes return without
        // effect.
        host = null;
        issue = null;
        refusedUpdates = null;
    }

}
