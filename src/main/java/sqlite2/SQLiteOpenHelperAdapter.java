/*
 * Connects SqlOpenHelper to the framework SQLiteOpenHelper: the constructor builds an anonymous
 * framework helper whose create, upgrade and open hooks forward to the configured callback. Every
 * framework database, whether seen in a hook or returned by getWritableDatabase, passes through
 * wrap, which reuses one adapter per database object. Factory is the public way to make an
 * instance, since the constructor is package-private.
 */
package sqlite2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

/**
 * SqlOpenHelper over a framework SQLiteOpenHelper. The framework opens the file at the callback's
 * version and runs create or upgrade in a transaction; each step goes to the callback with the
 * database wrapped as a SqlDatabase.
 */
public class SQLiteOpenHelperAdapter implements SqlOpenHelper {

    private final SQLiteOpenHelper helper;
    /**
     * The last adapter handed out; it is replaced when the framework gives a different database
     * object.
     */
    private SQLiteDatabaseAdapter wrapped;

    SQLiteOpenHelperAdapter(SqlOpenHelper.Configuration configuration) {
        SqlOpenHelper.Callback callback = configuration.callback;
        // Passes null for the cursor factory and callback.version as the target, so a file at a
        // lower version makes the framework call onUpgrade.
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    /**
     * One wrapper per framework database, so the callback and later callers share it.
     */
    private synchronized SQLiteDatabaseAdapter wrap(SQLiteDatabase db) {
        // Compares by identity: the same framework object keeps its adapter, so the callback
        // during opening and the caller of getWritableDatabase get the same wrapper. synchronized
        // stops two threads from each creating one.
        if (wrapped == null || wrapped.database != db) {
            wrapped = new SQLiteDatabaseAdapter(db);
        }
        return wrapped;
    }

    @Override
    public SqlDatabase getWritableDatabase() {
        // The framework may run onCreate, onUpgrade and onOpen during this call; they wrap the
        // same object, so the same wrapper is returned here.
        return wrap(helper.getWritableDatabase());
    }

    @Override
    public void close() {
        // The cached wrapper is not cleared here, so it still points at the framework database
        // this closes.
        helper.close();
    }

    /**
     * Builds helpers over the framework database.
     */
    public static class Factory implements SqlOpenHelper.Factory {

        @Override
        public SqlOpenHelper create(SqlOpenHelper.Configuration configuration) {
            return new SQLiteOpenHelperAdapter(configuration);
        }
    }
}
