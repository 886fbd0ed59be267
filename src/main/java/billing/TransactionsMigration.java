/*
 * Brings the transactions table up to schema version 5 by adding the consumptions and
 * numberOfIssues columns when an older database lacks them.
 */
package billing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.MigrationConfig;

public class TransactionsMigration implements DatabaseMigration {
    public TransactionsMigration(MigrationConfig migrationConfig) {
    }

    @Override
    public void migrate(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // databases older than version 5 lack the 'consumptions' and 'numberOfIssues' columns
        if (oldVersion < 5 && !hasColumn(database, "transactions", "consumptions")) {
            // Example: oldVersion 4 without a consumptions column gets both columns; oldVersion 5
            // or higher skips this step entirely. Only consumptions is checked, so the two columns
            // are assumed to be present or absent together, and rerunning the migration avoids a
            // duplicate-column error.
            database.execSQL("ALTER TABLE transactions ADD COLUMN consumptions STRING default '{}';");
            database.execSQL("ALTER TABLE transactions ADD COLUMN numberOfIssues INT default 0;");
        }
    }

    private boolean hasColumn(final SQLiteDatabase database, final String tableName,
                              final String columnName) {
        Cursor cursor = null;
        try {
            // query for 0 rows, only the column names are needed
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 when the name is not among the result's columns.
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception Exp) {
            // unable to query the table
            return false;
        } finally {
            // The cursor is closed on every path, including the early return and the exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
