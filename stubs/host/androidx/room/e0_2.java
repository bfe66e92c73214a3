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
 * served as a jar), by the minified names the app uses: a_2 = Builder, b_2 = Callback,
 * c_2 = MigrationContainer. It does the work over android.database.sqlite: the generated _Impl
 * class gives the open helper, and queries run on the file it opens, never on the main thread.
 */
public abstract class e0_2 {

    /** The open database, set by the _Impl class when the file opens (mDatabase). */
    protected volatile SqlDatabase a_4;
    /** Callbacks (mCallbacks); the app adds none, so it stays null as in Room. */
    protected List<b_2> h;

    private SqlOpenHelper openHelper;
    private n_2 invalidationTracker;

    /** createInvalidationTracker */
    protected abstract n_2 c();

    /** createOpenHelper */
    protected abstract SqlOpenHelper d(h_2 configuration);

    /** getAutoMigrations */
    public abstract List<Command> e(Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs);

    /** getRequiredAutoMigrationSpecs */
    public abstract Set<Class<? extends MigrationSpec>> i();

    /** getRequiredTypeConverters */
    protected abstract Map<Class<?>, List<Class<?>>> j();

    /**
     * Builds the open helper (the file opens on the first query). The configuration carries no
     * auto-migration specs and no type converters, so a database that needs one cannot start.
     */
    void init(h_2 configuration) {
        openHelper = d(configuration);
        invalidationTracker = c();
        if (!i().isEmpty()) {
            throw new IllegalArgumentException("A required auto migration spec ("
                    + i().iterator().next().getCanonicalName() + ") is missing in the database configuration.");
        }
        for (Command migration : e(new HashMap<>())) {
            configuration.migrationContainer.add(migration);
        }
        for (Map.Entry<Class<?>, List<Class<?>>> entry : j().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                throw new IllegalArgumentException("A required type converter (" + entry.getValue().get(0)
                        + ") for " + entry.getKey().getCanonicalName() + " is missing in the database configuration.");
            }
        }
    }

    /** internalInitInvalidationTracker */
    protected void m(SqlDatabase db) {
        invalidationTracker.internalInit(db);
    }

    /**
     * assertNotSuspendingTransaction: only Kotlin coroutines open suspending transactions, and this
     * app has none, so there is nothing to refuse.
     */
    public void b() {
    }

    /**
     * Runs a query on the open file, opening (creating or migrating) it first if needed.
     */
    public Cursor query(SqlQuery query, CancellationSignal signal) {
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
        openHelper.close();
    }

    /**
     * RoomDatabase.Callback; each step does nothing unless overridden.
     */
    public abstract static class b_2 {
        /** onCreate */
        public void a(SqlDatabase db) {
        }

        /** onDestructiveMigration */
        public void b(SqlDatabase db) {
        }

        /** onOpen */
        public void c(SqlDatabase db) {
        }
    }

    /**
     * RoomDatabase.MigrationContainer: the migrations by start and end version.
     */
    public static class c_2 {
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
     * RoomDatabase.Builder: a = addMigrations, b = build.
     */
    public static class a_2<T extends e0_2> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private final c_2 migrationContainer = new c_2();

        a_2(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public a_2<T> a(Command... migrations) {
            for (Command migration : migrations) {
                migrationContainer.add(migration);
            }
            return this;
        }

        /**
         * Creates the generated class {@code <database class>_Impl} and sets it up. The file is
         * not opened here.
         */
        public T b() {
            h_2 configuration = new h_2(context, name, new SQLiteOpenHelperAdapter.Factory(), migrationContainer);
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
