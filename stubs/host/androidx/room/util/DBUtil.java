package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import sqlite.SqlQuery;

/**
 * Stand-in for the AndroidX Room runtime's {@code androidx.room.util.DBUtil} (not served as a
 * jar).
 */
public class DBUtil {

    /**
     * Runs the query on the database. Room copies the rows into memory when maybeCopy is
     * set and the cursor outgrows its window; the one caller passes false, and no copy is made.
     */
    public static Cursor query(RoomDatabase db, SqlQuery query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
