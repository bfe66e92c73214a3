/*
 * Checks that KeyChainRepository.resolve reads gate keys from the keychain-database file in three
 * starting states: no file, a file with the version-8 schema, and a version-8 file whose
 * mobile_key table lacks a column. Each test builds or fills that file directly through a
 * SQLiteDatabase handle on the same path. It then resolves through a fresh repository on one
 * worker thread. After every test, closeDatabase closes and clears the static KeyChainDatabase
 * instance by reflection, so the next test opens its own file instead of a cached connection. The
 * shared row() values are what the assertions read back.
 */
package com.valmerel.v364droidsdk.core.keychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import registry.ResolvedKey;

/**
 * KeyChainRepository over the real database file: a new file, a version-8 file and a file with
 * another layout. resolve runs on a worker thread, as in the scan manager, since the database
 * refuses the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyChainRepositoryTest {

    /**
     * Version-8 plant table, recreated in old files so the foreign key from mobile_key has its
     * target and Room's post-migration check finds plant as it expects.
     */
    private static final String PLANT = "CREATE TABLE `plant` (`address` TEXT NOT NULL, `plantName` TEXT, `rndCredential` TEXT, `resCode` INTEGER NOT NULL, `resultDetails` TEXT, `credentialId` INTEGER NOT NULL, `lastUpdate` INTEGER NOT NULL, `ValidityStart` INTEGER NOT NULL, `ValidityEnd` INTEGER NOT NULL, `ValidationEnd` INTEGER NOT NULL, `maintPlantSignatureRawData` TEXT, `maintClockRawData` TEXT, `maintDSTRawData` TEXT, `maintDSTIdx` INTEGER NOT NULL, `maintHolidaysRawData` TEXT, `maintHolidaysIdx` INTEGER NOT NULL, `maintCardConfigRawData` TEXT, `maintCardConfigIdx` INTEGER NOT NULL, PRIMARY KEY(`address`))";
    /** The mobile_key columns of version 8: version 9 adds the maintTimeProfiles and BLE columns. */
    private static final String MOBILE_KEY_V8 = "`gateUidKey` TEXT NOT NULL, `gateUid` TEXT, `gateId` INTEGER NOT NULL, `gateName` TEXT, `gateDescription` TEXT, `emergency` INTEGER NOT NULL, `alwaysOpen` INTEGER NOT NULL, `openOnPrivacy` INTEGER NOT NULL, `takeOwnership` INTEGER NOT NULL, `resetOwnership` INTEGER NOT NULL, `keyRawData` TEXT, `gateType` TEXT, `plantAddress` TEXT, `open` INTEGER NOT NULL, `maintenance` INTEGER NOT NULL, `maintGateSignatureRawData` TEXT, `maintGateInitRawData` TEXT, `maintGateInitIdx` INTEGER NOT NULL, `maintGateSettingsRawData` TEXT, `maintGateSettingsIdx` INTEGER NOT NULL, `maintGateResetRawData` TEXT, `maintBlackListRawData` TEXT, `gateMacAddress` TEXT, `gateInitialized` INTEGER NOT NULL, ";
    /**
     * Third version-8 table, created so the old file holds every table the migration and Room's
     * validation look for.
     */
    private static final String LOG_LOCK = "CREATE TABLE `log_lock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantAddress` TEXT, `eventDate` INTEGER, `eventDateSeconds` INTEGER NOT NULL, `gateId` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `result` INTEGER NOT NULL, `credentialId` INTEGER NOT NULL, `copyNumber` INTEGER NOT NULL)";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single thread runs every resolve in submission order, off the main thread; it is shut down
     * in closeDatabase.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void closeDatabase() throws Exception {
        // The private static field is read by name, so renaming it in KeyChainDatabase makes
        // getDeclaredField throw NoSuchFieldException and every test fail in teardown.
        Field instance = KeyChainDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        KeyChainDatabase database = (KeyChainDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        // Clearing the field forces the next repository to build a new database object over
        // whatever file the next test writes; otherwise that test would get the closed instance
        // from the previous one.
        instance.set(null, null);
        worker.shutdownNow();
    }

    @Test
    public void newFileResolvesStoredKeyAndNullForUnknownKey() throws Exception {
        // The first resolve on an absent file gives null and creates the file at version 9 with
        // empty tables, which the block below then writes into.
        assertNull(resolve("gate-1"));
        try (SQLiteDatabase db = openFile()) {
            assertEquals(9, db.getVersion());
            ContentValues row = row();
            // Version-9 columns are added on top of the version-8 row, so the read-back covers
            // columns from both versions.
            row.put("maintTimeProfilesIdx", 5);
            row.put("maintTimeProfilesRawData", "profiles");
            row.put("maintGateInitBLERawData", "ble");
            // The try block closes this handle before the repository reads the file again.
            db.insertOrThrow("mobile_key", null, row);
        }

        ResolvedKey key = resolve("gate-1");
        assertEquals("gate-1", key.getGateUidKey());
        // Each expected value comes from row(); INTEGER 1/0 columns come back as booleans, e.g.
        // emergency 1 gives true and alwaysOpen 0 gives false.
        assertEquals(7, key.getGateId());
        assertEquals("name", key.getGateName());
        assertEquals("description", key.getGateDescription());
        assertTrue(key.isEmergency());
        assertFalse(key.isAlwaysOpen());
        assertTrue(key.isOpenOnPrivacy());
        assertFalse(key.isTakeOwnership());
        assertTrue(key.isResetOwnership());
        assertEquals("key", key.getKeyRawData());
        assertEquals("type", key.getGateType());
        assertEquals("mac", key.getGateMacAddress());
        assertFalse(key.isGateInitialized());
        assertEquals("plant", key.getPlantAddress());
        assertFalse(key.isOpen());
        assertTrue(key.isMaintenance());
        assertEquals("signature", key.getMaintGateSignatureRawData());
        assertEquals("init", key.getMaintGateInitRawData());
        assertEquals(3, key.getMaintGateInitIdx());
        assertEquals("settings", key.getMaintGateSettingsRawData());
        assertEquals(4, key.getMaintGateSettingsIdx());
        assertEquals("reset", key.getMaintGateResetRawData());
        assertEquals("blacklist", key.getMaintBlackListRawData());
        assertEquals(5, key.getMaintTimeProfilesIdx());
        assertEquals("profiles", key.getMaintTimeProfilesRawData());
        assertEquals("ble", key.getMaintGateInitBLERawData());
        // An unknown key still gives null once a row exists, so resolve matches on gateUidKey
        // rather than returning any stored row.
        assertNull(resolve("gate-2"));
    }

    @Test
    public void version8FileIsMigratedTo9() throws Exception {
        writeVersion8File(MOBILE_KEY_V8);

        ResolvedKey key = resolve("gate-1");
        assertEquals("name", key.getGateName());
        assertEquals(3, key.getMaintGateInitIdx());
        // The row was written before the version-9 columns existed; after migration its
        // time-profile index reads -1 and its BLE init data reads null.
        assertEquals(-1, key.getMaintTimeProfilesIdx());
        assertNull(key.getMaintGateInitBLERawData());
        // The file is reopened after the repository has run, to check that its stored version
        // moved from 8 to 9.
        try (SQLiteDatabase db = openFile()) {
            assertEquals(9, db.getVersion());
        }
    }

    @Test
    public void fileWithOtherLayoutIsRefused() throws Exception {
        // Drops gateMacAddress from the version-8 layout; writeVersion8File drops the same key
        // from the row so the insert still succeeds.
        writeVersion8File(MOBILE_KEY_V8.replace("`gateMacAddress` TEXT, ", ""));

        // The worker's exception reaches the test wrapped in the ExecutionException thrown by
        // Future.get.
        ExecutionException e = assertThrows(ExecutionException.class, () -> resolve("gate-1"));
        assertTrue(e.getCause() instanceof IllegalStateException);
        // Room's post-migration schema check reports the table whose columns differ from the
        // expected schema.
        assertTrue(e.getCause().getMessage().startsWith("Migration didn't properly handle: mobile_key"));
    }

    private ResolvedKey resolve(String gateUidKey) throws Exception {
        KeyChainRepository repository = new KeyChainRepository(context);
        // get blocks the test thread until the worker has finished, rethrowing any failure as
        // ExecutionException.
        return worker.submit(() -> repository.resolve(gateUidKey)).get();
    }

    private SQLiteDatabase openFile() {
        File file = context.getDatabasePath("keychain-database");
        // The databases directory may not exist before anything has opened a database, and SQLite
        // cannot create a file inside a missing directory.
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /**
     * A file as version 8 left it, with one key; mobileKeyColumns gives its mobile_key columns.
     */
    private void writeVersion8File(String mobileKeyColumns) {
        try (SQLiteDatabase db = openFile()) {
            db.execSQL(PLANT);
            // The foreign key and the index below copy version 8 exactly, because Room's
            // validation compares indices and foreign keys as well as columns.
            db.execSQL("CREATE TABLE `mobile_key` (" + mobileKeyColumns + "PRIMARY KEY(`gateUidKey`), FOREIGN KEY(`plantAddress`) REFERENCES `plant`(`address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("CREATE INDEX `index_mobile_key_plantAddress` ON `mobile_key` (`plantAddress`)");
            db.execSQL(LOG_LOCK);
            db.execSQL("CREATE INDEX `index_log_lock_plantAddress` ON `log_lock` (`plantAddress`)");
            // Room keeps its identity hash in this table, in the row with id 42.
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT INTO room_master_table (id, identity_hash) VALUES (?, ?)", new Object[]{42, "version 8"});
            ContentValues row = row();
            // Keeps the inserted row in step with the columns actually created.
            if (!mobileKeyColumns.contains("gateMacAddress")) {
                row.remove("gateMacAddress");
            }
            db.insertOrThrow("mobile_key", null, row);
            // The version is set last; user_version 8 is what makes the repository run the 8-to-9
            // migration instead of treating the file as new.
            db.setVersion(8);
        }
    }

    /**
     * Gives each column a distinct value, and the flags alternate 1/0, so reading the wrong column
     * fails an assertion.
     */
    private static ContentValues row() {
        ContentValues row = new ContentValues();
        row.put("gateUidKey", "gate-1");
        row.put("gateUid", "uid");
        row.put("gateId", 7);
        row.put("gateName", "name");
        row.put("gateDescription", "description");
        row.put("emergency", 1);
        row.put("alwaysOpen", 0);
        row.put("openOnPrivacy", 1);
        row.put("takeOwnership", 0);
        row.put("resetOwnership", 1);
        row.put("keyRawData", "key");
        row.put("gateType", "type");
        row.put("plantAddress", "plant");
        row.put("open", 0);
        row.put("maintenance", 1);
        row.put("maintGateSignatureRawData", "signature");
        row.put("maintGateInitRawData", "init");
        row.put("maintGateInitIdx", 3);
        row.put("maintGateSettingsRawData", "settings");
        row.put("maintGateSettingsIdx", 4);
        row.put("maintGateResetRawData", "reset");
        row.put("maintBlackListRawData", "blacklist");
        row.put("gateMacAddress", "mac");
        row.put("gateInitialized", 0);
        return row;
    }
}
