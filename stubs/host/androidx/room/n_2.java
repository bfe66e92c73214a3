package androidx.room;

import java.util.Map;
import java.util.Set;

import sqlite.SqlDatabase;

/**
 * Stand-in for the AndroidX Room runtime's {@code InvalidationTracker} (not served as a jar), by
 * the minified name the app uses. Room's tracker tells observers when the named tables change;
 * nothing in the app observes a table, so there is nothing to track and the file gets no change
 * log or triggers.
 */
public class n_2 {

    public n_2(e0_2 database, Map<String, String> shadowTables, Map<String, Set<String>> viewTables,
            String... tableNames) {
    }

    /**
     * Called when the file opens.
     */
    void internalInit(SqlDatabase db) {
    }
}
