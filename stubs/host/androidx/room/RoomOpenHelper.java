/*
 * Runs Room's create, migrate and identity checks in Room's order; only a failed upgrade path and
 * what onOpen keeps differ.
 */
package androidx.room;

import android.database.Cursor;

import java.util.List;

import room.RoomMasterTable;
import room.RoomSQLiteQuery;
import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import transport.Command;

/**
 * Stand-in for the AndroidX Room runtime's {@code RoomOpenHelper} (not served as a jar). It creates a new file
 * through the delegate, migrates an old one along the configured path and checks the result
 * against the delegate's schema, and refuses a file whose identity hash is not this schema's.
 */
public class RoomOpenHelper extends SqlOpenHelper.Callback {

    private final DatabaseConfiguration configuration;
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SqlDatabase db) {
        boolean isEmptyDatabase = hasEmptySchema(db);
        delegate.createAllTables(db);
        if (!isEmptyDatabase) {
            ValidationResult result = delegate.onValidateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: "
                        + result.expectedFoundMsg);
            }
        }
        updateIdentity(db);
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
        List<Command> migrations = configuration.migrationContainer.findMigrationPath(oldVersion, newVersion);
        // A missing path always throws here; Room instead drops and recreates every table when the
        // builder allowed destructive migration, and throws only when it did not.
        if (migrations == null) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found. Please provide the necessary Migration path via"
                    + " RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations"
                    + " via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        delegate.onPreMigrate(db);
        for (Command migration : migrations) {
            migration.execute(db);
        }
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
        }
        delegate.onPostMigrate(db);
        updateIdentity(db);
    }

    @Override
    public void onOpen(SqlDatabase db) {
        checkIdentity(db);
        // Room also lets go of its configuration once the file is open; here the helper keeps it
        // for its lifetime.
        delegate.onOpen(db);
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
            ValidationResult result = delegate.onValidateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: "
                        + result.expectedFoundMsg);
            }
            delegate.onPostMigrate(db);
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
     * Implemented by the generated _Impl class.
     */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SqlDatabase db);

        public abstract void dropAllTables(SqlDatabase db);

        protected abstract void onCreate(SqlDatabase db);

        public abstract void onOpen(SqlDatabase db);

        public abstract void onPostMigrate(SqlDatabase db);

        public abstract void onPreMigrate(SqlDatabase db);

        protected abstract ValidationResult onValidateSchema(SqlDatabase db);
    }

    /**
     * Whether the file matches, and if not the expected and found
     * schemas.
     */
    public static class ValidationResult {
        final boolean isValid;
        final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
