package androidx.room;

import java.util.Map;
import java.util.Set;

import sqlite.SqlDatabase;

/**
 * Stand-in for the AndroidX Room runtime's {@code InvalidationTracker} (not served as a jar), by
 * the minified name the app uses. It keeps the names of the tables; nothing in the app observes
 * them, so it makes no change log or triggers on the file.
 */
public class n_2 {
    final String[] tableNames;
    private SqlDatabase database;

    public n_2(e0_2 database, Map<String, String> shadowTables, Map<String, Set<String>> viewTables,
            String... tableNames) {
        this.tableNames = tableNames;
    }

    /**
     * Called when the file opens; later calls keep the first database, as in Room.
     */
    synchronized void internalInit(SqlDatabase db) {
        if (database == null) {
            database = db;
        }
    }
}
