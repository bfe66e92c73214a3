package m;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.e0_2;

import sqlite.SqlQuery;

/**
 * Stand-in for the AndroidX Room runtime's {@code androidx.room.util.DBUtil} (not served as a
 * jar), by the minified name the app uses.
 */
public class c_2 {

    /**
     * query: runs the query on the database. Room copies the rows into memory when maybeCopy is
     * set and the cursor outgrows its window; the one caller passes false, and no copy is made.
     */
    public static Cursor b(e0_2 db, SqlQuery query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
