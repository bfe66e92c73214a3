/*
 * Lacks Room's fallback, on API 25 and lower, of matching a column by name suffix.
 */
package androidx.room.util;

import android.database.Cursor;

import java.util.Arrays;

/**
 * Stand-in for the AndroidX Room runtime's {@code androidx.room.util.CursorUtil} (not served as a
 * jar).
 */
public class CursorUtil {

    /**
     * The column's index, also when the cursor names it in backquotes.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
        }
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: "
                    + Arrays.toString(cursor.getColumnNames()));
        }
        return index;
    }
}
