package androidx.room;

import android.database.Cursor;

import java.util.List;

import room.RoomMasterTable;
import room.RoomSQLiteQuery;
import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import transport.Command;

/**
 * Stand-in for the AndroidX Room runtime's {@code RoomOpenHelper} (not served as a jar), by the
 * minified names the app uses: a_2 = Delegate, b_2 = ValidationResult. It creates a new file
 * through the delegate, migrates an old one along the configured path and checks the result
 * against the delegate's schema, and refuses a file whose identity hash is not this schema's.
 */
public class f0_2 extends SqlOpenHelper.Callback {

    private final h_2 configuration;
    private final a_2 delegate;
    private final String identityHash;
    private final String legacyHash;

    public f0_2(h_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SqlDatabase db) {
        boolean isEmptyDatabase = hasEmptySchema(db);
        delegate.a(db);
        if (!isEmptyDatabase) {
            b_2 result = delegate.g(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: "
                        + result.expectedFoundMsg);
            }
        }
        updateIdentity(db);
        delegate.c(db);
    }

    @Override
    public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
        List<Command> migrations = configuration.migrationContainer.findMigrationPath(oldVersion, newVersion);
        if (migrations == null) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found. Please provide the necessary Migration path via"
                    + " RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations"
                    + " via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        delegate.f(db);
        for (Command migration : migrations) {
            migration.execute(db);
        }
        b_2 result = delegate.g(db);
        if (!result.isValid) {
            throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
        }
        delegate.e(db);
        updateIdentity(db);
    }

    @Override
    public void onOpen(SqlDatabase db) {
        checkIdentity(db);
        delegate.d(db);
    }

    /**
     * A file with a master table must hold this schema's identity (or its legacy one). A file
     * without one is validated and then given the identity.
     */
    private void checkIdentity(SqlDatabase db) {
        if (count(db, "SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?", "table",
                "room_master_table") > 0) {
            String found = null;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1", 1);
            query.bindLong(1, 42);
            try (Cursor cursor = db.query(query)) {
                if (cursor.moveToFirst()) {
                    found = cursor.getString(0);
                }
            } finally {
                query.release();
            }
            if (!identityHash.equals(found) && !legacyHash.equals(found)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed"
                        + " schema but forgot to update the version number. You can simply fix this by increasing"
                        + " the version number.");
            }
        } else {
            b_2 result = delegate.g(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: "
                        + result.expectedFoundMsg);
            }
            delegate.e(db);
            updateIdentity(db);
        }
    }

    private void updateIdentity(SqlDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL(RoomMasterTable.buildIdentityInsert(identityHash));
    }

    /**
     * True when the file holds nothing but the framework's android_metadata table.
     */
    private static boolean hasEmptySchema(SqlDatabase db) {
        return count(db, "SELECT count(*) FROM sqlite_master WHERE name != ?", "android_metadata") == 0;
    }

    private static int count(SqlDatabase db, String sql, String... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            query.bindString(i + 1, args[i]);
        }
        try (Cursor cursor = db.query(query)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            query.release();
        }
    }

    /**
     * RoomOpenHelper.Delegate, implemented by the generated _Impl class: a = createAllTables,
     * b = dropAllTables, c = onCreate, d = onOpen, e = onPostMigrate, f = onPreMigrate,
     * g = onValidateSchema.
     */
    public abstract static class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        public abstract void a(SqlDatabase db);

        public abstract void b(SqlDatabase db);

        protected abstract void c(SqlDatabase db);

        public abstract void d(SqlDatabase db);

        public abstract void e(SqlDatabase db);

        public abstract void f(SqlDatabase db);

        protected abstract b_2 g(SqlDatabase db);
    }

    /**
     * RoomOpenHelper.ValidationResult: whether the file matches, and if not the expected and found
     * schemas.
     */
    public static class b_2 {
        final boolean isValid;
        final String expectedFoundMsg;

        public b_2(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
