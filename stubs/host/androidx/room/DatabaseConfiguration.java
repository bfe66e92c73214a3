/*
 * Unlike Room's configuration, it carries no callbacks, journal mode, type converters or
 * auto-migration specs.
 */
package androidx.room;

import android.content.Context;

import sqlite.SqlOpenHelper;

/**
 * Stand-in for the AndroidX Room runtime's {@code DatabaseConfiguration} (not served as a jar).
 * The migrations travel with it.
 */
public class DatabaseConfiguration {
    public final SqlOpenHelper.Factory sqliteOpenHelperFactory;
    public final Context context;
    public final String name;
    public final RoomDatabase.MigrationContainer migrationContainer;

    DatabaseConfiguration(Context context, String name, SqlOpenHelper.Factory factory, RoomDatabase.MigrationContainer migrationContainer) {
        this.sqliteOpenHelperFactory = factory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
    }
}
