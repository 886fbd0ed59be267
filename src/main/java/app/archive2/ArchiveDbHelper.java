/*
 * Manages the downloadedIssues SQLite table for LocalIssuesArchive: it creates the table at its
 * current shape, migrates older databases column by column, and builds the broadcast intents for
 * newly downloaded and deleted issues. The upgrade runs eight version-gated steps in ascending
 * order, and each adds the columns its version introduced. Two of those steps backfill existing
 * rows: they read the rows as PPArchivedIssue objects and write one column back per issue through
 * updateIssueColumn. The owning archive supplies the current date string that some added columns
 * use as their SQL default.
 */
package app.archive2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.log.Logger;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArchiveDbHelper {

    /**
     * Source of currentDateString, which is put into the SQL defaults of date columns added during
     * upgrade.
     */
    private LocalIssuesArchive owner;

    ArchiveDbHelper(LocalIssuesArchive parent) {
        owner = parent;
    }

    /**
     * Reads every row with the ArchiveColumns.ISSUE_COLUMNS projection. A row whose
     * PPArchivedIssue constructor throws IOException is logged and skipped, so the list can be
     * shorter than the row count.
     */
    private ArrayList<PPArchivedIssue> queryArchivedIssues(SQLiteDatabase database) {
        Cursor result = database.query("downloadedIssues", ArchiveColumns.ISSUE_COLUMNS, null, null, null, null, null);
        ArrayList<PPArchivedIssue> archivedIssues = new ArrayList<>(result.getCount());
        if (result.getCount() <= 0) {
            return archivedIssues;
        }
        while (result.moveToNext()) {
            try {
                archivedIssues.add(new PPArchivedIssue(result, "dontcare"));
            } catch (IOException e) {
                Log.e(
                        "Ralsavia",
                        "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
            }
        }
        result.close();
        return archivedIssues;
    }

    /**
     * Runs only when upgrading from below version 10. It adds readDate with an empty default and
     * then stores each issue's getReadDate value, so existing rows get whatever PPArchivedIssue
     * derives from the row.
     */
    private void addReadDateColumn(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN readDate TEXT NOT NULL DEFAULT '' ");
            fillReadDates(db);
        }
    }

    private void addAspectRatioAndDownloadDateColumns(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            // Both column additions catch SQLiteException, so a failing ALTER, for example on a
            // column that already exists, is only logged at debug level and the later upgrade
            // steps still run.
            try {
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN aspectRatio REAL NOT NULL DEFAULT 0");
            } catch (SQLiteException e) {
                Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion + " to " + newVersion + ". adding the aspect ratio");
            }
            try {
                // The owner's date string is concatenated into the DEFAULT clause when the upgrade
                // runs, so every existing row gets the upgrade date as its download date.
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueDownloadDate TEXT DEFAULT '" + owner.currentDateString() + "' NOT NULL ");
            } catch (SQLiteException e) {
                Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion + " to " + newVersion + ". adding the download date");
            }
        }
    }

    private void addIssueTypeColumn(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueType TEXT NOT NULL DEFAULT 'pdf'");
        }
    }

    private void addMetadataUrlColumn(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataUrl TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addPublishedOnAndPreviewColumns(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN publishedOn TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issuePreview INTEGER not null default 0");
        }
    }

    private void addMetadataAndAssetColumns(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 7) {
            // As with issueDownloadDate, existing rows get the date of the upgrade as
            // metadataModifiedOn. The URL, pages and JSON columns default to an empty string, and
            // the three id columns default to -1.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataModifiedOn TEXT NOT NULL DEFAULT '" + owner.currentDateString() + "' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN thumbnailsUrl TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN tableOfContentsUrl TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN previewPages TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN productId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN storeProductId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN uniqueId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN assetsJson TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addUnlockingTagsColumn(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN unlockingTags TEXT NOT NULL DEFAULT '' ");
        }
    }

    /**
     * Adds coverUrl and then backfills it. The backfill is skipped when the table has no rows or
     * when no row could be built into an issue.
     */
    private void addCoverUrlColumn(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN coverUrl TEXT NOT NULL DEFAULT '' ");
            // A local projection is used here instead of ArchiveColumns.ISSUE_COLUMNS. It stops at
            // coverUrl, because readDate is added only by the later step for versions below 10.
            String[] columnsIssue = new String[]{
                    "publicationName", // 0
                    "issueName", // 1
                    "issueId", // 2
                    "publicationId", // 3
                    "aspectRatio", // 4
                    "issueDownloadDate", // 5
                    "issueType", // 6
                    "metadataUrl", // 7
                    "publishedOn", // 8
                    "issuePreview", // 9
                    "metadataModifiedOn", // 10
                    "thumbnailsUrl", // 11
                    "tableOfContentsUrl", // 12
                    "previewPages", // 13
                    "productId", // 14
                    "storeProductId", // 15
                    "uniqueId", // 16
                    "assetsJson", // 17
                    "unlockingTags", // 18
                    "coverUrl", // 19
            };

            // Reads every existing row with the 20-column list above. Rows that fail to build with
            // IOException are logged and left out.
            Cursor result = db.query("downloadedIssues", columnsIssue, null, null, null, null, null);
            ArrayList<PPArchivedIssue> archivedIssues = new ArrayList<>(result.getCount());
            if (result.getCount() > 0) {
                while (result.moveToNext()) {
                    try {
                        archivedIssues.add(new PPArchivedIssue(result, "dontcare"));
                    } catch (IOException e) {
                        Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                    }
                }
                result.close();
                if (archivedIssues.size() > 0) {
                    fillCoverUrls(db, archivedIssues);
                }
            }
        }
    }

    /**
     * Updates by the issueId and publicationId pair, so every row with that pair gets the value,
     * and a pair with no row changes nothing.
     */
    private void updateIssueColumn(SQLiteDatabase db, PPArchivedIssue issue, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        String publicationId = issue.getPublicationId();
        db.update("downloadedIssues", values, "issueId=? AND publicationId=?", new String[]{issue.getIssueId(), publicationId});
    }

    private void fillCoverUrls(SQLiteDatabase db, ArrayList<PPArchivedIssue> archivedIssues) {
        CoverUrlProvider coverUrlProvider = CoverUrlProvider.newInstance();
        for (PPArchivedIssue issue : archivedIssues) {
            String publicationId = issue.getPublicationId();
            String issueId = issue.getIssueId();

            // Asks for the small cover, passing the issue's numeric unique id as a string together
            // with its publication and issue ids.
            updateIssueColumn(db, issue, "coverUrl",
                    coverUrlProvider.getCoverUrl(String.valueOf(issue.getUniqueId()), -1, publicationId, issueId, "small")
            );
        }
    }

    private void fillReadDates(SQLiteDatabase db) {
        ArrayList<PPArchivedIssue> issues = queryArchivedIssues(db);
        for (PPArchivedIssue issue : issues) {
            updateIssueColumn(db, issue, "readDate", issue.getReadDate());
        }
    }

    /**
     * The raw cast means callers must pass a real ArrayList. Any other List implementation throws
     * ClassCastException here.
     */
    Intent buildDeletedBroadcast(List<PPIssue> deletedIssues) {
        Intent intent = new Intent("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        intent.putParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST", (ArrayList) deletedIssues);
        return intent;
    }

    Intent buildNewIssueBroadcast(PPArchivedIssue issue) {
        Intent intent = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
        intent.putExtra("PPArchivedIssue.intent.key", issue);
        return intent;
    }

    /**
     * Creates the table with all columns in one statement, including coverUrl and readDate, so a
     * freshly created database needs none of the upgrade steps.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("create table downloadedIssues (_id integer primary key autoincrement, " +
                "publicationId text not null, "
                + "issueId text not null, "
                + "publicationName text not null, "
                + "issueName text not null, "
                + "aspectRatio text not null default 0, "
                + "issueDownloadDate text not null, "
                + "issueType text not null, "
                + "metadataUrl text not null, "
                + "publishedOn text not null, "
                + "issuePreview integer not null default 0, "
                + "metadataModifiedOn text not null, "
                + "thumbnailsUrl text not null, "
                + "tableOfContentsUrl text not null, "
                + "previewPages text not null, "
                + "productId  integer not null default -1, "
                + "storeProductId  integer not null default -1, "
                + "uniqueId  integer not null default -1, "
                + "assetsJson text not null, "
                + "unlockingTags text not null, "
                + "coverUrl text not null, "
                + "readDate text not null );");
    }

    /**
     * Each step checks oldVersion itself. From version 5, only the steps for versions below 6, 7,
     * 8, 9 and 10 do work; newVersion appears only in log messages. The order matters: the cover
     * URL step queries columns that earlier steps add, and readDate must exist before its
     * backfill.
     */
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        addAspectRatioAndDownloadDateColumns(db, oldVersion, newVersion);
        addIssueTypeColumn(db, oldVersion);
        addMetadataUrlColumn(db, oldVersion);
        addPublishedOnAndPreviewColumns(db, oldVersion);
        addMetadataAndAssetColumns(db, oldVersion);
        addUnlockingTagsColumn(db, oldVersion);
        addCoverUrlColumn(db, oldVersion);
        addReadDateColumn(db, oldVersion);
    }
}
