/*
 * Removes every trigger whose name begins with the full-text sync prefix and keeps all other
 * triggers. It first collects the names of all triggers from sqlite_master into a list and closes
 * the cursor, and only then runs a DROP for each matching name.
 */
package schema;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import room.RoomSQLiteQuery;
import sqlite.SqlDatabase;

/**
 * Schema steps around a migration.
 */
public final class SchemaUtil {

    private static final String FTS_SYNC_TRIGGER_PREFIX = "room_fts_content_sync_";

    private SchemaUtil() {
    }

    /**
     * Drops the triggers that keep full-text tables in step with their content tables before the
     * migrations run; the database creates them again when it opens. Other triggers stay.
     */
    public static void afterMigration(SqlDatabase db) {
        List<String> triggers = new ArrayList<>();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT name FROM sqlite_master WHERE type = ?", 1);
        query.bindString(1, "trigger");
        // The names are read in full before any DROP runs, so the cursor over sqlite_master is
        // closed before the schema it reads changes.
        try (Cursor cursor = db.query(query)) {
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0));
            }
        } finally {
            // The pooled query object is handed back in finally, so it is returned even if the
            // query or a read throws.
            query.release();
        }
        // IF EXISTS lets a DROP pass quietly if the trigger is already gone.
        for (String trigger : triggers) {
            if (trigger.startsWith(FTS_SYNC_TRIGGER_PREFIX)) {
                // A trigger name is an identifier, which SQL takes no argument for.
                db.execSQL("DROP TRIGGER IF EXISTS `" + trigger + "`");
            }
        }
    }
}
