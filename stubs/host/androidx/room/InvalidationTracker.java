package androidx.room;

import java.util.Map;
import java.util.Set;

import sqlite.SqlDatabase;

/**
 * Stand-in for the AndroidX Room runtime's {@code InvalidationTracker} (not served as a jar). Room's tracker tells observers when the named tables change;
 * nothing in the app observes a table, so there is nothing to track and the file gets no change
 * log or triggers.
 */
public class InvalidationTracker {

    /**
     * Keeps none of its arguments; Room's tracker maps each table name to an id.
     */
    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTables, Map<String, Set<String>> viewTables,
            String... tableNames) {
    }

    /**
     * Called when the file opens.
     */
    void internalInit(SqlDatabase db) {
    }
}
