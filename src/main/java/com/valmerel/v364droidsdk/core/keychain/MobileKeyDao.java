/*
 * Reads the stored mobile key for a gate from the mobile_key table and turns that row into a
 * MobileKey. The class extends KeyChainDao and keeps the RoomDatabase passed to its constructor,
 * on which it also builds insertion adapters and shared statements. findMobileKey acquires a
 * one-argument query, binds the key, checks the transaction state, runs the query, resolves each
 * column index by name, copies the first row into local values and constructs the entity. Cursor
 * and query are released in a finally block, so each call cleans up whether it returns a key,
 * returns null or throws.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import entity.MobileKey;
import room.EntityAdapter;
import room.RoomSQLiteQuery;
import room.SharedSQLiteStatement;

public final class MobileKeyDao extends KeyChainDao {
    /**
     * Database handed in by the caller; every adapter, statement and query below is built on this
     * one instance.
     */
    private final RoomDatabase database;
    // Insertion adapters and shared statements of the other DAO queries
    private final EntityAdapter<MobileKey> insertionAdapterOfMobileKey;
    private final EntityAdapter<Object> firstObjectInsertionAdapter;
    private final EntityAdapter<Object> secondObjectInsertionAdapter;
    private final SharedSQLiteStatement firstSharedStatement;
    private final SharedSQLiteStatement secondSharedStatement;
    private final SharedSQLiteStatement thirdSharedStatement;
    private final SharedSQLiteStatement fourthSharedStatement;
    private final SharedSQLiteStatement fifthSharedStatement;
    private final SharedSQLiteStatement sixthSharedStatement;

    public MobileKeyDao(RoomDatabase database) {
        this.database = database;
        // Each adapter and statement is created as an anonymous subclass bound to the same
        // database passed to the constructor.
        insertionAdapterOfMobileKey = new EntityAdapter<MobileKey>(database) {};
        firstObjectInsertionAdapter = new EntityAdapter<Object>(database) {};
        secondObjectInsertionAdapter = new EntityAdapter<Object>(database) {};
        firstSharedStatement = new SharedSQLiteStatement(database) {};
        secondSharedStatement = new SharedSQLiteStatement(database) {};
        thirdSharedStatement = new SharedSQLiteStatement(database) {};
        fourthSharedStatement = new SharedSQLiteStatement(database) {};
        fifthSharedStatement = new SharedSQLiteStatement(database) {};
        sixthSharedStatement = new SharedSQLiteStatement(database) {};
    }

    /**
     * No type converters are declared, since the columns read here are plain strings and integers,
     * so an empty immutable list is returned.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    MobileKey findMobileKey(String gateUidKey) {
        // The query takes exactly one positional argument, matching the single ? placeholder; bind
        // positions start at 1, not 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mobile_key WHERE gateUidKey = ?", 1);
        // A null key is bound as SQL NULL, and since NULL = NULL is not true in SQL, the WHERE
        // clause then matches no row and the method returns null.
        if (gateUidKey == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, gateUidKey);
        }
        // Room check made before the blocking query, so that the lookup is not run from inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        // Runs the query on the shared database with no cancellation signal; the cursor it returns
        // must be closed here, which the finally block does.
        Cursor cursor = DBUtil.query(database, query, false, null);
        MobileKey mobileKey;
        try {
            // Column positions are looked up by name once before reading; if any named column is
            // missing the call throws, and the finally block still closes the cursor and releases
            // the query.
            int gateUidKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateUidKey");
            int gateUidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateUid");
            int gateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateId");
            int gateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateName");
            int gateDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateDescription");
            int emergencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "emergency");
            int alwaysOpenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alwaysOpen");
            int openOnPrivacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openOnPrivacy");
            int takeOwnershipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "takeOwnership");
            int resetOwnershipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resetOwnership");
            int keyRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyRawData");
            int gateTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateType");
            int plantAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "plantAddress");
            int openIndex = CursorUtil.getColumnIndexOrThrow(cursor, "open");
            int maintenanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintenance");
            int maintGateSignatureRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateSignatureRawData");
            int maintGateInitRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateInitRawData");
            int maintGateInitIdxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateInitIdx");
            int maintGateSettingsRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateSettingsRawData");
            int maintGateSettingsIdxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateSettingsIdx");
            int maintGateResetRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateResetRawData");
            int maintBlackListRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintBlackListRawData");
            int gateMacAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateMacAddress");
            int gateInitializedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gateInitialized");
            int maintTimeProfilesIdxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintTimeProfilesIdx");
            int maintTimeProfilesRawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintTimeProfilesRawData");
            int maintGateInitBLERawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maintGateInitBLERawData");
            // Only the first row is read: an empty result leaves mobileKey null, and any further
            // matching rows are ignored.
            if (cursor.moveToFirst()) {
                // Text columns are checked with isNull first so that a SQL NULL maps to a Java
                // null explicitly.
                String tmpGateUidKey = cursor.isNull(gateUidKeyIndex) ? null : cursor.getString(gateUidKeyIndex);
                // Integer columns are read with getInt and no null check.
                int tmpGateId = cursor.getInt(gateIdIndex);
                String tmpGateName = cursor.isNull(gateNameIndex) ? null : cursor.getString(gateNameIndex);
                String tmpGateDescription = cursor.isNull(gateDescriptionIndex) ? null : cursor.getString(gateDescriptionIndex);
                // Flags are stored as integers: any non-zero value means true, so 1 or 2 gives
                // true and only 0 gives false.
                boolean tmpEmergency = cursor.getInt(emergencyIndex) != 0;
                boolean tmpAlwaysOpen = cursor.getInt(alwaysOpenIndex) != 0;
                boolean tmpOpenOnPrivacy = cursor.getInt(openOnPrivacyIndex) != 0;
                boolean tmpTakeOwnership = cursor.getInt(takeOwnershipIndex) != 0;
                boolean tmpResetOwnership = cursor.getInt(resetOwnershipIndex) != 0;
                String tmpKeyRawData = cursor.isNull(keyRawDataIndex) ? null : cursor.getString(keyRawDataIndex);
                String tmpGateType = cursor.isNull(gateTypeIndex) ? null : cursor.getString(gateTypeIndex);
                String tmpPlantAddress = cursor.isNull(plantAddressIndex) ? null : cursor.getString(plantAddressIndex);
                boolean tmpOpen = cursor.getInt(openIndex) != 0;
                boolean tmpMaintenance;
                // Same non-zero rule as the other flags, written out as an if/else.
                if (cursor.getInt(maintenanceIndex) != 0) {
                    tmpMaintenance = true;
                } else {
                    tmpMaintenance = false;
                }
                String tmpMaintGateSignatureRawData;
                if (cursor.isNull(maintGateSignatureRawDataIndex)) {
                    tmpMaintGateSignatureRawData = null;
                } else {
                    tmpMaintGateSignatureRawData = cursor.getString(maintGateSignatureRawDataIndex);
                }
                String tmpMaintGateInitRawData;
                if (cursor.isNull(maintGateInitRawDataIndex)) {
                    tmpMaintGateInitRawData = null;
                } else {
                    tmpMaintGateInitRawData = cursor.getString(maintGateInitRawDataIndex);
                }
                // Index columns are plain ints read without a null check, like gateId.
                int tmpMaintGateInitIdx = cursor.getInt(maintGateInitIdxIndex);
                String tmpMaintGateSettingsRawData;
                if (cursor.isNull(maintGateSettingsRawDataIndex)) {
                    tmpMaintGateSettingsRawData = null;
                } else {
                    tmpMaintGateSettingsRawData = cursor.getString(maintGateSettingsRawDataIndex);
                }
                int tmpMaintGateSettingsIdx = cursor.getInt(maintGateSettingsIdxIndex);
                String tmpMaintGateResetRawData;
                if (cursor.isNull(maintGateResetRawDataIndex)) {
                    tmpMaintGateResetRawData = null;
                } else {
                    tmpMaintGateResetRawData = cursor.getString(maintGateResetRawDataIndex);
                }
                String tmpMaintBlackListRawData;
                if (cursor.isNull(maintBlackListRawDataIndex)) {
                    tmpMaintBlackListRawData = null;
                } else {
                    tmpMaintBlackListRawData = cursor.getString(maintBlackListRawDataIndex);
                }
                String tmpGateMacAddress;
                if (cursor.isNull(gateMacAddressIndex)) {
                    tmpGateMacAddress = null;
                } else {
                    tmpGateMacAddress = cursor.getString(gateMacAddressIndex);
                }
                boolean tmpGateInitialized;
                if (cursor.getInt(gateInitializedIndex) != 0) {
                    tmpGateInitialized = true;
                } else {
                    tmpGateInitialized = false;
                }
                int tmpMaintTimeProfilesIdx = cursor.getInt(maintTimeProfilesIdxIndex);
                // The last two text columns follow the same null rule as the earlier ones.
                String tmpMaintTimeProfilesRawData = cursor.isNull(maintTimeProfilesRawDataIndex) ? null : cursor.getString(maintTimeProfilesRawDataIndex);
                String tmpMaintGateInitBLERawData = cursor.isNull(maintGateInitBLERawDataIndex) ? null : cursor.getString(maintGateInitBLERawDataIndex);
                // Argument order differs from the column order above: gateMacAddress and
                // gateInitialized are passed right after gateType and before plantAddress, so a
                // new column must go into this call by parameter position, not by its place in the
                // query.
                mobileKey = new MobileKey(tmpGateUidKey, tmpGateId, tmpGateName, tmpGateDescription, tmpEmergency,
                        tmpAlwaysOpen, tmpOpenOnPrivacy, tmpTakeOwnership, tmpResetOwnership, tmpKeyRawData, tmpGateType,
                        tmpGateMacAddress, tmpGateInitialized, tmpPlantAddress, tmpOpen, tmpMaintenance,
                        tmpMaintGateSignatureRawData, tmpMaintGateInitRawData, tmpMaintGateInitIdx,
                        tmpMaintGateSettingsRawData, tmpMaintGateSettingsIdx, tmpMaintGateResetRawData,
                        tmpMaintBlackListRawData, tmpMaintTimeProfilesIdx, tmpMaintTimeProfilesRawData,
                        tmpMaintGateInitBLERawData);
                // gateUid is not a constructor parameter, so it is set afterwards through its
                // setter, with the same null handling as the other text columns.
                mobileKey.setGateUid(cursor.isNull(gateUidIndex) ? null : cursor.getString(gateUidIndex));
            } else {
                // No matching row, so null is returned, which KeyChainRepository.resolve passes on
                // as null.
                mobileKey = null;
            }
        } finally {
            // The finally block runs on every path, so the cursor is closed even when reading a
            // column throws. query.release() runs only after the cursor is closed.
            cursor.close();
            query.release();
        }
        // Reached only after cleanup has run; if reading threw, nothing is returned and the
        // exception propagates once cursor and query are released.
        return mobileKey;
    }
}
