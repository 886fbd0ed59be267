/*
 * Stores downloaded issues in an SQLite table named downloadedIssues, with at most one row per
 * publication id, issue id and preview flag, and announces additions and removals through local
 * broadcasts. Database operations call open() to get a writable handle, run their statement and
 * call close(), most of them inside a block synchronized on mLock. Reads turn cursor rows over the
 * shared column list into PPArchivedIssue objects, stamped with the current UTC time. Loading the
 * issue list and loading single issues run off the caller's thread, through a plain Thread or an
 * IssueLoadTask whose listener then removes the row.
 */
package app.archive2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.ResultCallback;
import app.issue.cache.IssuePurchaseType;
import app.log.Logger;
import app.task.ArchivedIssuesRemoveTask;
import app.task.IssueLoadTask;
import app.text.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.CurrentPageDbHelper;
import com.ralsavia.reader.util.IssueListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Used for handling downloaded issues.
 */
public class LocalIssuesArchive extends SQLiteOpenHelper implements ArchiveRepository {

    private final static String LOG_TAG = "Ralsavia";

    /**
     * Guards the open, statement, close sequence; Java monitors are reentrant, so a method holding
     * it may call another that takes it again, as insertIssue does through setReadState.
     */
    private final Object mLock = new Object();

    /**
     * Assigned only by open() and kept until the next open(); close() works on this field, so
     * every close() must come after an open().
     */
    private SQLiteDatabase mDatabase;

    /**
     * Formats the timestamps used for readDate and for stamping issues built from rows.
     */
    private UtcDateFormat mDateFormat = new UtcDateFormat();

    private final Context mContext;
    private ArchiveDbHelper mDBHelper;

    @SuppressLint("SimpleDateFormat")
    public LocalIssuesArchive(Context context) {
        // Database file dbIssues at schema version 10; raising the number makes SQLiteOpenHelper
        // call onUpgrade on the next open.
        super(context, "dbIssues", null, 10);
        mContext = context;
        // The helper receives this instance and is used for creating and upgrading tables and for
        // building the broadcast intents.
        mDBHelper = new ArchiveDbHelper(this);
    }

    private String formatDate(Date date) {
        return mDateFormat.format(date);
    }

    // !! BLOCKING OPERATION, DO NOT RUN ON MAIN THREAD !!
    // uses synchronization on mLock
    private ArrayList<PPArchivedIssue> queryIssues(String orderByColumn,
                                                   ArrayList<String> publicationIds)
    {

        final ArrayList<PPArchivedIssue> issues = new ArrayList<>();

        // The lock is held for the whole read, including the close after the cursor is drained, so
        // no other operation can close the handle mid-read.
        synchronized (mLock) {

            Cursor cursor = buildCursor(orderByColumn, publicationIds);
            Logger.debug("Issues list count: " + cursor.getCount());
            while (cursor.moveToNext()) {
                try {
                    // A row that fails with IOException is logged and skipped, so the list can be
                    // shorter than the cursor count.
                    PPArchivedIssue result = new PPArchivedIssue(cursor, currentDateString());
                    issues.add(result);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                }
            }
            cursor.close();
            // Releases the handle that buildCursor opened.
            close();
        }

        Log.d(LOG_TAG, "PPLocalIssuesArchive.getArchivedIssuesList: " + issues);

        return issues;
    }

    private void loadIssuesAsync(final ArchiveCallback<ArrayList<PPArchivedIssue>> callback,
                                 final String orderByColumn,
                                 final ArrayList<String> publicationIds)
    {

        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                // With a null callback nothing is queried.
                if (callback != null) {
                    final ArrayList<PPArchivedIssue> issues = queryIssues(orderByColumn, publicationIds);
                    // The callback runs on the new thread, not on the caller's thread.
                    callback.onLoaded(issues);
                }
            }
        };

        Thread thread = new Thread(loadTask);
        thread.start();
    }

    private Cursor buildCursor(String orderByColumn, ArrayList<String> publicationIds) {

        final String[] columns = ArchiveColumns.ISSUE_COLUMNS;

        String where = null;
        String[] whereArgs = null;
        // A null or empty id list leaves where null, which returns every row. Example: ids A and B
        // give publicationId=? OR publicationId=? with arguments A, B.
        if (publicationIds != null && publicationIds.size() > 0) {

            whereArgs = new String[publicationIds.size()];
            where = "";
            for (int i = 0; i < publicationIds.size(); i++) {
                where = where.concat("publicationId=?");
                whereArgs[i] = publicationIds.get(i);
                // The separator is skipped after the last id so the clause does not end in OR.
                if (i < publicationIds.size() - 1) {
                    where = where.concat(" OR ");
                }
            }
        }

        // Only a nonempty column gets DESC appended, e.g. publishedOn becomes publishedOn DESC;
        // null or empty leaves the query unordered.
        if (!StringUtils.isEmpty(orderByColumn)) {
            orderByColumn += " DESC ";
        }

        // The handle opened here stays open for the returned cursor; the caller must close it
        // after reading.
        open();
        return mDatabase.query("downloadedIssues", columns, where, whereArgs, null, null, orderByColumn);
    }

    // uses synchronization on mLock for executing SQL commands
    private void insertIssue(PPArchivedIssue issue) {
        boolean updated = false;

        // An issue missing any of the four identifying values is dropped without writing a row.
        if (issue.getPublicationId() == null || issue.getIssueId() == null
                || issue.getPublicationName() == null || issue.getIssueName() == null) {
            return;
        }

        // A full issue replaces a preview copy of itself: the row with issuePreview=1 for the same
        // ids is deleted first.
        if (!issue.isPreview()) {
            deleteRow(issue.getPublicationId(), issue.getIssueId(), true);
        }
        // setReadState only reports whether a row with this issue's own preview flag already
        // exists; if one does, nothing is inserted, which keeps one row per ids-and-flag
        // combination.
        updated = setReadState(issue.getPublicationId(), issue.getIssueId(), issue.isPreview());

        if (!updated) {
            synchronized (mLock) {
                open();
                ContentValues values = issue.toContentValues();
                mDatabase.insert("downloadedIssues", null, values);
                close();
            }
        }
    }

    private void markAsRead(PPIssue issue) {

        synchronized (mLock) {
            open();
            ContentValues values = new ContentValues();
            values.put("readDate", currentDateString());
            String publicationId = issue.getPublicationId();
            String issueId = issue.getGalleryId();
            // The gallery id is matched against issueId; when no row matches nothing changes.
            mDatabase.update("downloadedIssues", values, "issueId=? AND publicationId=?", new String[]{issueId, publicationId});
            close();
        }
    }

    private void removeCachedFiles(final String issueId, final String publicationId) {

        // Clears the saved page number kept for this issue.
        new CurrentPageDbHelper().removeSavedPageNumber(issueId, publicationId);
    }

    private void loadIssueAsync(String publicationId, String issueId, IssueListener listener) {

        // The listener is called by the task once the issue is loaded.
        IssueLoadTask task = new IssueLoadTask(this, publicationId, issueId, listener);
        task.execute();
    }

    // uses synchronization on mLock for executing SQL commands
    private void deleteRow(String publicationId, String issueId, Boolean isFreeIssue) {

        // The flag is matched as the text 1 or 0 in issuePreview, the same form findDownloaded
        // uses.
        String[] args = new String[]{publicationId, issueId, isFreeIssue ? "1" : "0"};

        synchronized (mLock) {
            open();
            mDatabase.delete("downloadedIssues", "publicationId=? AND issueId=? AND issuePreview=?", args);
            close();
        }
    }

    @Override
    public void saveIssues(ArrayList<PPArchivedIssue> issues) {
        // Returns before opening the database when there is nothing to write.
        if (issues == null || issues.isEmpty()) {
            return;
        }

        synchronized (mLock) {

            // One open and one close wrap all the updates; null entries are skipped.
            open();
            for (PPArchivedIssue issue : issues) {
                if (issue == null) {
                    continue;
                }

                // Only metadata columns are overwritten, matched by issueId and publicationId; an
                // issue without a row changes nothing and no row is inserted.
                String sql = "UPDATE " + "downloadedIssues" +
                        " SET " + "metadataModifiedOn" + " = ?" +
                        ", " + "thumbnailsUrl" + " = ?" +
                        ", " + "tableOfContentsUrl" + " = ?" +
                        ", " + "previewPages" + " = ?" +
                        ", " + "productId" + " = ?" +
                        ", " + "storeProductId" + " = ?" +
                        ", " + "uniqueId" + " = ?" +
                        ", " + "assetsJson" + " = ?" +
                        ", " + "unlockingTags" + " = ?" +
                        " WHERE " + "issueId" + " = ?" +
                        " AND " + "publicationId" + " = ?";
                // values are bound as text, the same as the former quoted literals
                mDatabase.execSQL(sql, new Object[]{
                        String.valueOf(issue.getMetadataModifiedOn()),
                        String.valueOf(issue.getThumbnailsUrl()),
                        String.valueOf(issue.getTableOfContentsUrl()),
                        String.valueOf(issue.getPreviewPages()),
                        String.valueOf(issue.getProductId()),
                        String.valueOf(issue.getStoreProductId()),
                        String.valueOf(issue.getUniqueId()),
                        String.valueOf(issue.getAssetsJson()),
                        String.valueOf(issue.getUnlockingTags()),
                        String.valueOf(issue.getIssueId()),
                        String.valueOf(issue.getPublicationId())
                });
            }
            close();
        }
    }

    @Override
    public void archiveIssue(PPIssue issue) {
        if (issue != null) {
            // The copy is stamped with the current UTC time before it is stored and broadcast.
            PPArchivedIssue archivedIssue = new PPArchivedIssue(issue, currentDateString());
            saveAndBroadcast(archivedIssue);
        }
    }

    @Override
    public void deleteIssue(PPIssue issue) {
        if (issue != null) {
            // Sets readDate on the matching row instead of removing it.
            markAsRead(issue);
        }
    }

    @Override
    public void removeIssue(String publicationId, String issueId) {
        // false selects the non-preview row for deletion.
        removeAndBroadcast(publicationId, issueId, false);
    }

    @Override
    public void updateIssues(ArrayList<PPArchivedIssue> issues, CompletionListener listener) {
        new ArchivedIssuesRemoveTask(this, issues, listener).execute();
    }

    @Override
    public boolean isIssueArchived(String publicationId, String galleryId) {

        synchronized (mLock) {
            // True when either a full row or a preview row exists.
            return (findIssue(publicationId, galleryId) != null);
        }
    }

    @Override
    public PPArchivedIssue findIssue(String publicationId, String issueId) {

        synchronized (mLock) {
            // The full row is preferred; the preview row is looked up only when no full row
            // exists.
            PPArchivedIssue result = findDownloaded(publicationId, issueId, Boolean.FALSE);
            if (result == null) {
                result = findDownloaded(publicationId, issueId, Boolean.TRUE);
            }
            return result;
        }
    }

    @Override
    public boolean setReadState(String publicationId, String issueId, Boolean isFreeIssue) {

        synchronized (mLock) {
            // Only checks for an existing row with this preview flag; no column is written.
            return (findDownloaded(publicationId, issueId, isFreeIssue) != null);
        }
    }

    @Override
    public void loadArchivedIssues(ArchiveCallback<ArrayList<PPArchivedIssue>> callback, ArrayList<String> publicationIds) {
        // Newest publishedOn first; the callback arrives on a background thread.
        loadIssuesAsync(callback, "publishedOn", publicationIds);
    }

    @Override
    public void queueDownload(String publicationId, String issueId, Boolean isFree, IssueListener listener, boolean isCustom) {
        Log.d(LOG_TAG, "PPLocalIssuesArchive.deleteIssue - deleting issue");
        // The adapter deletes the row and the saved page once the issue loads, then passes the
        // issue on.
        loadIssueAsync(publicationId, issueId,
                new IssueListenerAdapter(publicationId, issueId, isFree, listener));
    }

    public void fetchIssueDetails(ArrayList<PPArchivedIssue> issues) {

        if (issues == null) {
            return;
        }

        // total is the list size; the broadcast is sent from whichever callback brings collected
        // up to that size, e.g. with three issues the third onIssue sends it.
        final int total = issues.size();
        final ArrayList<PPIssue> collected = new ArrayList<>(total);

        for (int i = 0; i < total; i++) {
            PPArchivedIssue archived = issues.get(i);
            if (archived != null) {
                IssueListener listener = new IssueListener() {
                    @Override
                    public void onIssue(PPIssue issue) {
                        issue.setPurchaseType(IssuePurchaseType.NULL);
                        collected.add(issue);
                        if (collected.size() == total) {
                            Intent intent = mDBHelper.buildDeletedBroadcast(collected);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                };
                String publicationId = archived.getPublicationId();
                String issueId = archived.getIssueId();
                boolean isFreeIssue = archived.isPreview();
                // Any type other than hpub, compared ignoring case, is passed as the old-type
                // flag.
                boolean isOldType = !archived.getIssueType().equalsIgnoreCase("hpub");
                queueDownload(publicationId, issueId, isFreeIssue, listener, isOldType);
            }
        }
    }

    @Override
    public void fetchMetadata(String publicationId, String issueId, ResultCallback<Boolean> callback) {

        if (callback != null) {
            // Reports whether the full, non-preview row exists.
            boolean downloaded = setReadState(publicationId, issueId, Boolean.FALSE);
            callback.onResult(downloaded);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        mDBHelper.createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        mDBHelper.upgrade(sqLiteDatabase, oldVersion, newVersion);
    }

    public Context getContext() {
        return mContext;
    }

    public void saveAndBroadcast(PPArchivedIssue archivedIssue) {
        insertIssue(archivedIssue);
        // The broadcast is sent whether or not insertIssue stored a row.
        Intent intent = mDBHelper.buildNewIssueBroadcast(archivedIssue);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void removeAndBroadcast(String publicationId, String issueId, Boolean isFreeIssue) {

        deleteRow(publicationId, issueId, isFreeIssue);

        // broadcast deletion
        PPIssue issue = new PPIssue(publicationId, issueId);
        issue.setFree(isFreeIssue);
        ArrayList<PPIssue> removed = new ArrayList<>(1);
        removed.add(issue);
        Intent intent = mDBHelper.buildDeletedBroadcast(removed);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public PPArchivedIssue findDownloaded(String publicationId, String issueId, Boolean isFreeIssue) {

        PPArchivedIssue result = null;

        try {
            final String[] columns = ArchiveColumns.ISSUE_COLUMNS;
            final String where = "publicationId=? AND issueId=? AND issuePreview=?";
            final String[] whereArgs = {publicationId, issueId, isFreeIssue ? "1" : "0"};

            open();

            // Query the database
            if (mDatabase != null) {
                Logger.debug("DATABASE getDownloaded");
                Cursor cursor = mDatabase.query("downloadedIssues", columns, where, whereArgs, null, null, null);
                // Only the first matching row is read.
                while (cursor.moveToNext() && result == null) {
                    result = new PPArchivedIssue(cursor, currentDateString());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "PPIssueArchive.getArchivedIssue throws exception", e);
        } finally {
            close();
        }

        return result;
    }

    /**
     * Reference time passed to every PPArchivedIssue built from a row or copied from an issue.
     */
    String currentDateString() {
        return formatDate(new Date());
    }

    public ArchiveRepository open() {
        // getWritableDatabase creates or upgrades the schema through onCreate and onUpgrade when
        // needed.
        mDatabase = getWritableDatabase();
        Logger.debug("DATABASE Opening " + mDatabase);
        return this;
    }

    @Override
    public void close() {
        Logger.debug("DATABASE Closing " + mDatabase);
        mDatabase.close();
    }

    private class IssueListenerAdapter implements IssueListener {

        private final String publicationId;
        private final String issueId;
        private final Boolean isFreeIssue;
        private final IssueListener listener;

        protected IssueListenerAdapter(String publicationId, String issueId,
                                       Boolean isFreeIssue, IssueListener listener) {
            this.publicationId = publicationId;
            this.issueId = issueId;
            this.isFreeIssue = isFreeIssue;
            this.listener = listener;
        }

        @Override
        public void onIssue(PPIssue issue) {
            // Removes the row with the flag given at queue time, then the saved page, before the
            // wrapped listener sees the issue.
            deleteRow(publicationId, issueId, isFreeIssue);
            removeCachedFiles(issueId, publicationId);
            if (listener != null) {
                listener.onIssue(issue);
            }
        }
    }
}
