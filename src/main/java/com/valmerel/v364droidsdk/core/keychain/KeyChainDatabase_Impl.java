package com.valmerel.v364droidsdk.core.keychain;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schema.SchemaUtil;
import schema.TableSchema;
import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import transport.Command;
import transport.MigrationSpec;

/**
 * Concrete database for schema version 9. It creates the tables on a fresh file, checks an
 * existing file against the expected layout, and builds the DAO lazily.
 */
public final class KeyChainDatabase_Impl extends KeyChainDatabase {

    /**
     * volatile so the lock-free read in keyChainDao() sees a fully built MobileKeyDao published by
     * another thread.
     */
    private volatile KeyChainDao keyChainDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists every table this database manages. A new table must be named here as well as
        // created in createAllTables().
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "plant", "mobile_key", "log_lock");
    }

    @Override
    protected SqlOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 9 must equal the target of the last migration in KeyChainDatabase (8→9).
        RoomOpenHelper openCallback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(SqlDatabase db) {
                // This is the full version-9 layout. A fresh install gets these columns directly,
                // while upgraded files reach them through the migrations. Both must match what onValidateSchema()
                // expects column for column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `plant` (`address` TEXT NOT NULL, `plantName` TEXT, `rndCredential` TEXT, `resCode` INTEGER NOT NULL, `resultDetails` TEXT, `credentialId` INTEGER NOT NULL, `lastUpdate` INTEGER NOT NULL, `ValidityStart` INTEGER NOT NULL, `ValidityEnd` INTEGER NOT NULL, `ValidationEnd` INTEGER NOT NULL, `maintPlantSignatureRawData` TEXT, `maintClockRawData` TEXT, `maintDSTRawData` TEXT, `maintDSTIdx` INTEGER NOT NULL, `maintHolidaysRawData` TEXT, `maintHolidaysIdx` INTEGER NOT NULL, `maintCardConfigRawData` TEXT, `maintCardConfigIdx` INTEGER NOT NULL, PRIMARY KEY(`address`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mobile_key` (`gateUidKey` TEXT NOT NULL, `gateUid` TEXT, `gateId` INTEGER NOT NULL, `gateName` TEXT, `gateDescription` TEXT, `emergency` INTEGER NOT NULL, `alwaysOpen` INTEGER NOT NULL, `openOnPrivacy` INTEGER NOT NULL, `takeOwnership` INTEGER NOT NULL, `resetOwnership` INTEGER NOT NULL, `keyRawData` TEXT, `gateType` TEXT, `plantAddress` TEXT, `open` INTEGER NOT NULL, `maintenance` INTEGER NOT NULL, `maintGateSignatureRawData` TEXT, `maintGateInitRawData` TEXT, `maintGateInitIdx` INTEGER NOT NULL, `maintGateSettingsRawData` TEXT, `maintGateSettingsIdx` INTEGER NOT NULL, `maintGateResetRawData` TEXT, `maintBlackListRawData` TEXT, `gateMacAddress` TEXT, `gateInitialized` INTEGER NOT NULL, `maintTimeProfilesIdx` INTEGER NOT NULL, `maintTimeProfilesRawData` TEXT, `maintGateInitBLERawData` TEXT, PRIMARY KEY(`gateUidKey`), FOREIGN KEY(`plantAddress`) REFERENCES `plant`(`address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_mobile_key_plantAddress` ON `mobile_key` (`plantAddress`)");
                // log_lock has no foreign key, so its rows stay when their plant is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `log_lock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantAddress` TEXT, `eventDate` INTEGER, `eventDateSeconds` INTEGER NOT NULL, `gateId` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `result` INTEGER NOT NULL, `credentialId` INTEGER NOT NULL, `copyNumber` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_lock_plantAddress` ON `log_lock` (`plantAddress`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash must equal the first string passed after the callback below.
                // Changing one without the other makes the stored and expected identities differ.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '16755bb93b6437dbd8b27908be94c6d1')");
            }

            @Override
            public void dropAllTables(SqlDatabase db) {
                // Drops the three data tables first, then passes the database to each entry in mCallbacks,
                // when mCallbacks is set.
                db.execSQL("DROP TABLE IF EXISTS `plant`");
                db.execSQL("DROP TABLE IF EXISTS `mobile_key`");
                db.execSQL("DROP TABLE IF EXISTS `log_lock`");
                if (KeyChainDatabase_Impl.this.mCallbacks != null) {
                    int size = KeyChainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = KeyChainDatabase_Impl.this.mCallbacks.get(i);
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SqlDatabase db) {
                if (KeyChainDatabase_Impl.this.mCallbacks != null) {
                    int size = KeyChainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = KeyChainDatabase_Impl.this.mCallbacks.get(i);
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SqlDatabase db) {
                KeyChainDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                KeyChainDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (KeyChainDatabase_Impl.this.mCallbacks != null) {
                    int size = KeyChainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = KeyChainDatabase_Impl.this.mCallbacks.get(i);
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SqlDatabase db) {
            }

            @Override
            public void onPreMigrate(SqlDatabase db) {
                SchemaUtil.afterMigration(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SqlDatabase db) {
                // The check runs plant, mobile_key, log_lock and returns at the first table that
                // differs. Map capacities 18, 27 and 9 equal each table's column count. The fourth
                // Column argument is 1 only on the primary-key column.
                HashMap<String, TableSchema.Column> _columnsPlant = new HashMap<>(18);
                _columnsPlant.put("address", new TableSchema.Column("address", "TEXT", true, 1, null, 1));
                _columnsPlant.put("plantName", new TableSchema.Column("plantName", "TEXT", false, 0, null, 1));
                _columnsPlant.put("rndCredential", new TableSchema.Column("rndCredential", "TEXT", false, 0, null, 1));
                _columnsPlant.put("resCode", new TableSchema.Column("resCode", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("resultDetails", new TableSchema.Column("resultDetails", "TEXT", false, 0, null, 1));
                _columnsPlant.put("credentialId", new TableSchema.Column("credentialId", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("lastUpdate", new TableSchema.Column("lastUpdate", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("ValidityStart", new TableSchema.Column("ValidityStart", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("ValidityEnd", new TableSchema.Column("ValidityEnd", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("ValidationEnd", new TableSchema.Column("ValidationEnd", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("maintPlantSignatureRawData", new TableSchema.Column("maintPlantSignatureRawData", "TEXT", false, 0, null, 1));
                _columnsPlant.put("maintClockRawData", new TableSchema.Column("maintClockRawData", "TEXT", false, 0, null, 1));
                _columnsPlant.put("maintDSTRawData", new TableSchema.Column("maintDSTRawData", "TEXT", false, 0, null, 1));
                _columnsPlant.put("maintDSTIdx", new TableSchema.Column("maintDSTIdx", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("maintHolidaysRawData", new TableSchema.Column("maintHolidaysRawData", "TEXT", false, 0, null, 1));
                _columnsPlant.put("maintHolidaysIdx", new TableSchema.Column("maintHolidaysIdx", "INTEGER", true, 0, null, 1));
                _columnsPlant.put("maintCardConfigRawData", new TableSchema.Column("maintCardConfigRawData", "TEXT", false, 0, null, 1));
                _columnsPlant.put("maintCardConfigIdx", new TableSchema.Column("maintCardConfigIdx", "INTEGER", true, 0, null, 1));
                HashSet<TableSchema.ForeignKey> _foreignKeysPlant = new HashSet<>(0);
                HashSet<TableSchema.Index> _indicesPlant = new HashSet<>(0);
                TableSchema _infoPlant = new TableSchema("plant", _columnsPlant, _foreignKeysPlant, _indicesPlant);
                TableSchema _existingPlant = TableSchema.read(db, "plant");
                // A mismatch means the file on disk differs from the version-9 layout, for example
                // when a migration gave a column another type or nullability. The message shows
                // the expected and found schemas side by side.
                if (!_infoPlant.equals(_existingPlant)) {
                    return new RoomOpenHelper.ValidationResult(false, "plant(com.valmerel.v364droidsdk.core.keychain.model.DroidPlant).\n Expected:\n" + _infoPlant + "\n Found:\n" + _existingPlant);
                }
                HashMap<String, TableSchema.Column> _columnsMobile_key = new HashMap<>(27);
                _columnsMobile_key.put("gateUidKey", new TableSchema.Column("gateUidKey", "TEXT", true, 1, null, 1));
                _columnsMobile_key.put("gateUid", new TableSchema.Column("gateUid", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("gateId", new TableSchema.Column("gateId", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("gateName", new TableSchema.Column("gateName", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("gateDescription", new TableSchema.Column("gateDescription", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("emergency", new TableSchema.Column("emergency", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("alwaysOpen", new TableSchema.Column("alwaysOpen", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("openOnPrivacy", new TableSchema.Column("openOnPrivacy", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("takeOwnership", new TableSchema.Column("takeOwnership", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("resetOwnership", new TableSchema.Column("resetOwnership", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("keyRawData", new TableSchema.Column("keyRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("gateType", new TableSchema.Column("gateType", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("plantAddress", new TableSchema.Column("plantAddress", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("open", new TableSchema.Column("open", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintenance", new TableSchema.Column("maintenance", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintGateSignatureRawData", new TableSchema.Column("maintGateSignatureRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("maintGateInitRawData", new TableSchema.Column("maintGateInitRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("maintGateInitIdx", new TableSchema.Column("maintGateInitIdx", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintGateSettingsRawData", new TableSchema.Column("maintGateSettingsRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("maintGateSettingsIdx", new TableSchema.Column("maintGateSettingsIdx", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintGateResetRawData", new TableSchema.Column("maintGateResetRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("maintBlackListRawData", new TableSchema.Column("maintBlackListRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("gateMacAddress", new TableSchema.Column("gateMacAddress", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("gateInitialized", new TableSchema.Column("gateInitialized", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintTimeProfilesIdx", new TableSchema.Column("maintTimeProfilesIdx", "INTEGER", true, 0, null, 1));
                _columnsMobile_key.put("maintTimeProfilesRawData", new TableSchema.Column("maintTimeProfilesRawData", "TEXT", false, 0, null, 1));
                _columnsMobile_key.put("maintGateInitBLERawData", new TableSchema.Column("maintGateInitBLERawData", "TEXT", false, 0, null, 1));
                HashSet<TableSchema.ForeignKey> _foreignKeysMobile_key = new HashSet<>(1);
                // CASCADE and NO ACTION here mirror ON DELETE CASCADE and ON UPDATE NO ACTION in
                // the CREATE statement. Change both together or validation fails.
                _foreignKeysMobile_key.add(new TableSchema.ForeignKey("plant", "CASCADE", "NO ACTION", Arrays.asList("plantAddress"), Arrays.asList("address")));
                HashSet<TableSchema.Index> _indicesMobile_key = new HashSet<>(1);
                // Must name the same index created by the CREATE INDEX statement in createAllTables().
                _indicesMobile_key.add(new TableSchema.Index("index_mobile_key_plantAddress", false, Arrays.asList("plantAddress"), Arrays.asList("ASC")));
                TableSchema _infoMobile_key = new TableSchema("mobile_key", _columnsMobile_key, _foreignKeysMobile_key, _indicesMobile_key);
                TableSchema _existingMobile_key = TableSchema.read(db, "mobile_key");
                if (!_infoMobile_key.equals(_existingMobile_key)) {
                    return new RoomOpenHelper.ValidationResult(false, "mobile_key(com.valmerel.v364droidsdk.core.keychain.model.DroidMobileCredential).\n Expected:\n" + _infoMobile_key + "\n Found:\n" + _existingMobile_key);
                }
                HashMap<String, TableSchema.Column> _columnsLog_lock = new HashMap<>(9);
                _columnsLog_lock.put("id", new TableSchema.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLog_lock.put("plantAddress", new TableSchema.Column("plantAddress", "TEXT", false, 0, null, 1));
                _columnsLog_lock.put("eventDate", new TableSchema.Column("eventDate", "INTEGER", false, 0, null, 1));
                _columnsLog_lock.put("eventDateSeconds", new TableSchema.Column("eventDateSeconds", "INTEGER", true, 0, null, 1));
                _columnsLog_lock.put("gateId", new TableSchema.Column("gateId", "INTEGER", true, 0, null, 1));
                _columnsLog_lock.put("operation", new TableSchema.Column("operation", "INTEGER", true, 0, null, 1));
                _columnsLog_lock.put("result", new TableSchema.Column("result", "INTEGER", true, 0, null, 1));
                _columnsLog_lock.put("credentialId", new TableSchema.Column("credentialId", "INTEGER", true, 0, null, 1));
                _columnsLog_lock.put("copyNumber", new TableSchema.Column("copyNumber", "INTEGER", true, 0, null, 1));
                HashSet<TableSchema.ForeignKey> _foreignKeysLog_lock = new HashSet<>(0);
                HashSet<TableSchema.Index> _indicesLog_lock = new HashSet<>(1);
                _indicesLog_lock.add(new TableSchema.Index("index_log_lock_plantAddress", false, Arrays.asList("plantAddress"), Arrays.asList("ASC")));
                TableSchema _infoLog_lock = new TableSchema("log_lock", _columnsLog_lock, _foreignKeysLog_lock, _indicesLog_lock);
                TableSchema _existingLog_lock = TableSchema.read(db, "log_lock");
                if (!_infoLog_lock.equals(_existingLog_lock)) {
                    return new RoomOpenHelper.ValidationResult(false, "log_lock(com.valmerel.v364droidsdk.core.keychain.model.DroidLogLock).\n Expected:\n" + _infoLog_lock + "\n Found:\n" + _existingLog_lock);
                }
                // All three tables match, so opening goes ahead.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "16755bb93b6437dbd8b27908be94c6d1", "9b8f3c33974ab1af1a237cd03da27633");
        SqlOpenHelper.Configuration _sqliteConfig = SqlOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(openCallback).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<Command> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs) {
        // No migrations come from auto-migration specs. Upgrades rely only on the Commands
        // registered in KeyChainDatabase.
        return Arrays.asList(new Command[0]);
    }

    @Override
    public Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, matching the empty auto-migration list above.
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // The DAO's converter classes come from MobileKeyDao.
        typeConvertersMap.put(KeyChainDao.class, MobileKeyDao.getRequiredConverters());
        return typeConvertersMap;
    }

    @Override
    KeyChainDao keyChainDao() {
        KeyChainDao keyChainDao;
        // Double-checked locking. The fast path skips the lock once the DAO exists, and the
        // recheck under the lock ensures only one MobileKeyDao is created.
        if (this.keyChainDao != null) {
            return this.keyChainDao;
        }
        synchronized (this) {
            if (this.keyChainDao == null) {
                this.keyChainDao = new MobileKeyDao(this);
            }
            // Read into a local under the lock so the return does not read the field again.
            keyChainDao = this.keyChainDao;
        }
        return keyChainDao;
    }
}
