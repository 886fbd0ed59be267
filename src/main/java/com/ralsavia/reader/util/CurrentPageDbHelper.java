/*
 * Persists the last-read page of each issue in a one-table SQLite database, keyed by a
 * publicationId/issueId string. The read and delete methods log and swallow exceptions, returning
 * the default page or zero rows. savePageNumber lets database errors propagate. Each call opens
 * and closes the database itself.
 */
package com.ralsavia.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.reader4.ReaderApplication;

public class CurrentPageDbHelper extends SQLiteOpenHelper {

	public CurrentPageDbHelper() {
		// The database is named dbCurrentPages at schema version 1 and is opened on the
		// application object, so callers pass no Context.
		super(ReaderApplication.getApp(), "dbCurrentPages", null, 1);
	}

	// returns and builds a key from the passed arguments
	private String buildKey(String publicationId, String issueId) {
		// Publication 12 and issue 34 give the key 12/34, stored in the _issueId column.
		return String.format("%s/%s", publicationId, issueId);
	}

	// get the page number for the issue
	public int getSavedPageNumber(String publicationId, String issueId) {
		return getSavedPageNumberOrDefault(publicationId, issueId, 1);
	}

	// get the page number for the issue as in getSavedPageNumber(...), returning
	// the provided default value when not found or on error.
	public int getSavedPageNumberOrDefault(String publicationId, String issueId, int defaultPage) {
		int currentPage = defaultPage;
		String key = buildKey(publicationId, issueId);
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor mCursor = db.query("currentPages", new String[] { "_issueId", "pageNumber" },
					"_issueId=?", new String[] { key }, null, null, null, null);
			if (mCursor != null) {
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					// The page is read as text and parsed; a parse failure is caught below and the
					// default page is returned.
					currentPage = Integer.parseInt(mCursor.getString(1));
				}
				mCursor.close();
			}
			db.close();
		} catch (Exception e) {
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.getSavedPageNumberForIssue - Exception querying for current page", e);
		}

		return currentPage;
	}

	// Removes the saved page number for this publication/issue.
	public int removeSavedPageNumber(String publicationId, String issueId) {
		int affectedRows = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			affectedRows = db.delete("currentPages", "_issueId=?", new String[] { buildKey(publicationId, issueId) });
			db.close();
		} catch (Exception e) {
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.removeSavedPageNumberForIssue - Exception deleting row", e);
		}
		return affectedRows;
	}

	// sets the page number for the issue
	public void savePageNumber(int pageNumber, String publicationId, String issueId) {
		String key = buildKey(publicationId, issueId);
		ContentValues values = new ContentValues();
		values.put("_issueId", key);
		values.put("pageNumber", pageNumber);

		SQLiteDatabase db = this.getWritableDatabase();
		// Update-then-insert works as an upsert: an existing key is overwritten, otherwise a new
		// row is added.
		int result = db.update("currentPages", values, "_issueId =?", new String[] { key });
		if (result == 0) {
			db.insert("currentPages", null, values);
		}
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _issueId is the primary key, so each issue holds at most one saved page.
		db.execSQL("create table currentPages (_issueId text primary key, pageNumber integer not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
