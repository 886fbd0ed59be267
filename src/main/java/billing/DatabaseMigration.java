package billing;

import android.database.sqlite.SQLiteDatabase;

/**
 * A schema step applied when a database is upgraded from one version to another.
 */
public interface DatabaseMigration {
    /**
     * The algorithm to migrate from <code>oldVersion</code> to <code>newVersion</code> of any
     * database.
     * @param database the database to alter.
     * @param oldVersion int from
     * @param newVersion int to
     */
    abstract void migrate(final SQLiteDatabase database, final int oldVersion, final int newVersion);
}
