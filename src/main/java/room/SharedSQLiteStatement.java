/*
 * Abstract base that keeps the RoomDatabase it was built with and a private AtomicBoolean in-use
 * flag that starts as false.
 */
package room;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {

    private final RoomDatabase database;
    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }
}
