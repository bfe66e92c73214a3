package room;

import androidx.room.e0_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {

    private final e0_2 database;
    /**
     * Starts false; AtomicBoolean lets the flag change safely across threads.
     */
    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public SharedSQLiteStatement(e0_2 database) {
        this.database = database;
    }
}
