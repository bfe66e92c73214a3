/*
 * Has none of Room's transaction methods or compileStatement, and its builder takes only
 * migrations, so allowMainThreadQueries, destructive fallback and callbacks cannot be set.
 */
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import sqlite.SqlQuery;
import sqlite2.SQLiteOpenHelperAdapter;
import transport.Command;
import transport.MigrationSpec;

/**
 * Stand-in for the AndroidX Room runtime's {@code RoomDatabase} (androidx.room:room-runtime, not
 * served as a jar). It does the work over android.database.sqlite: the generated _Impl
 * class gives the open helper, and queries run on the file it opens, never on the main thread.
 */
public abstract class RoomDatabase {

    /** The open database, set by the _Impl class when the file opens. */
    protected volatile SqlDatabase mDatabase;
    /** Callbacks; the app adds none, so it stays null as in Room. */
    protected List<Callback> mCallbacks;

    private SqlOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;

    protected abstract InvalidationTracker createInvalidationTracker();

    protected abstract SqlOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract List<Command> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs);

    public abstract Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs();

    protected abstract Map<Class<?>, List<Class<?>>> getRequiredTypeConverters();

    /**
     * Builds the open helper (the file opens on the first query). The configuration carries no
     * auto-migration specs and no type converters, so a database that needs one cannot start.
     */
    void init(DatabaseConfiguration configuration) {
        // Room's init also sets write-ahead logging on the helper from the journal mode; here the
        // helper's default stays.
        openHelper = createOpenHelper(configuration);
        invalidationTracker = createInvalidationTracker();
        if (!getRequiredAutoMigrationSpecs().isEmpty()) {
            throw new IllegalArgumentException("A required auto migration spec ("
                    + getRequiredAutoMigrationSpecs().iterator().next().getCanonicalName() + ") is missing in the database configuration.");
        }
        for (Command migration : getAutoMigrations(new HashMap<>())) {
            configuration.migrationContainer.add(migration);
        }
        for (Map.Entry<Class<?>, List<Class<?>>> entry : getRequiredTypeConverters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                throw new IllegalArgumentException("A required type converter (" + entry.getValue().get(0)
                        + ") for " + entry.getKey().getCanonicalName() + " is missing in the database configuration.");
            }
        }
    }

    protected void internalInitInvalidationTracker(SqlDatabase db) {
        invalidationTracker.internalInit(db);
    }

    /**
     * Only Kotlin coroutines open suspending transactions, and this
     * app has none, so there is nothing to refuse.
     */
    public void assertNotSuspendingTransaction() {
    }

    /**
     * Runs a query on the open file, opening (creating or migrating) it first if needed.
     */
    public Cursor query(SqlQuery query, CancellationSignal signal) {
        // Always checked here; Room skips the check when the builder allowed main-thread queries.
        assertNotMainThread();
        SqlDatabase db = openHelper.getWritableDatabase();
        return signal == null ? db.query(query) : db.queryWithSignal(query, signal);
    }

    private static void assertNotMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially"
                    + " lock the UI for a long period of time.");
        }
    }

    public void close() {
        // Room closes only an open database, under its close lock and after stopping
        // multi-instance invalidation; here the helper is closed at once.
        openHelper.close();
    }

    /**
     * Each step does nothing unless overridden.
     */
    public abstract static class Callback {
        public void onCreate(SqlDatabase db) {
        }

        public void onDestructiveMigration(SqlDatabase db) {
        }

        public void onOpen(SqlDatabase db) {
        }
    }

    /**
     * The migrations by start and end version.
     */
    public static class MigrationContainer {
        private final Map<Integer, TreeMap<Integer, Command>> migrations = new HashMap<>();

        void add(Command migration) {
            // A later migration between the same versions replaces the earlier one.
            migrations.computeIfAbsent(migration.low, k -> new TreeMap<>()).put(migration.high, migration);
        }

        /**
         * The migrations from start to end, each step taking the farthest version that does not
         * pass end; null when there is no such path.
         */
        public List<Command> findMigrationPath(int start, int end) {
            if (start == end) {
                return Collections.emptyList();
            }
            boolean upgrade = end > start;
            List<Command> path = new ArrayList<>();
            while (upgrade ? start < end : start > end) {
                TreeMap<Integer, Command> targets = migrations.get(start);
                if (targets == null) {
                    return null;
                }
                boolean found = false;
                for (int target : upgrade ? targets.descendingKeySet() : targets.keySet()) {
                    if (upgrade ? target <= end && target > start : target >= end && target < start) {
                        path.add(targets.get(target));
                        start = target;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return null;
                }
            }
            return path;
        }
    }

    /**
     * The builder of a database class.
     */
    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private final MigrationContainer migrationContainer = new MigrationContainer();

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public Builder<T> addMigrations(Command... migrations) {
            for (Command migration : migrations) {
                migrationContainer.add(migration);
            }
            return this;
        }

        /**
         * Creates the generated class {@code <database class>_Impl} and sets it up. The file is
         * not opened here.
         */
        public T build() {
            // Room uses its framework open-helper factory unless the builder was given another;
            // this builder always takes the adapter's factory.
            DatabaseConfiguration configuration = new DatabaseConfiguration(context, name, new SQLiteOpenHelperAdapter.Factory(), migrationContainer);
            // For a nested class getName yields Outer$Inner_Impl, where Room looks for
            // Outer_Inner_Impl.
            String implName = klass.getName() + "_Impl";
            T database;
            try {
                database = klass.cast(Class.forName(implName, true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            database.init(configuration);
            return database;
        }
    }
}
