package room;

import androidx.room.e0_2;

/**
 * Adds no behaviour; it only passes the database to SharedSQLiteStatement.
 */
public abstract class EntityAdapter<T> extends SharedSQLiteStatement {

    public EntityAdapter(e0_2 database) {
        super(database);
    }
}
