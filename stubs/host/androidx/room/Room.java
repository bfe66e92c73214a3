package androidx.room;

import android.content.Context;

/**
 * Stand-in for the AndroidX Room runtime's {@code Room} (androidx.room:room-runtime), which is not
 * served as a jar. Only databaseBuilder is here.
 */
public class Room {

    /**
     * A builder for the database class {@code klass} stored in the file
     * {@code name}.
     */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // There is no name check here; Room rejects a null or blank name.
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
