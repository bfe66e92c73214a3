package androidx.room;

import android.content.Context;

import sqlite.SqlOpenHelper;

/**
 * Stand-in for the AndroidX Room runtime's {@code DatabaseConfiguration} (not served as a jar),
 * by the minified name the app uses: a = the open helper factory, b = the context, c = the file
 * name. The migrations travel with it.
 */
public class h_2 {
    public final SqlOpenHelper.Factory a;
    public final Context b;
    public final String c;
    public final e0_2.c_2 migrationContainer;

    h_2(Context context, String name, SqlOpenHelper.Factory factory, e0_2.c_2 migrationContainer) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.migrationContainer = migrationContainer;
    }
}
