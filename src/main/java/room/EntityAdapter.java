/*
 * Generic abstract subclass of SharedSQLiteStatement that only passes the database to its parent.
 */
package room;

import androidx.room.RoomDatabase;

public abstract class EntityAdapter<T> extends SharedSQLiteStatement {

    public EntityAdapter(RoomDatabase database) {
        super(database);
    }
}
