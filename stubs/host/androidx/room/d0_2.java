package androidx.room;

import android.content.Context;

/**
 * Stand-in for the AndroidX Room runtime's {@code Room} (androidx.room:room-runtime), which is not
 * served as a jar; the app calls it by this minified name. Only databaseBuilder is here.
 */
public class d0_2 {

    /**
     * Room.databaseBuilder: a builder for the database class {@code klass} stored in the file
     * {@code name}.
     */
    public static <T extends e0_2> e0_2.a_2<T> a(Context context, Class<T> klass, String name) {
        return new e0_2.a_2<>(context, klass, name);
    }
}
