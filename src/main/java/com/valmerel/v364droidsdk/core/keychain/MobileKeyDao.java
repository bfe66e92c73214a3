package com.valmerel.v364droidsdk.core.keychain;

import android.database.Cursor;

import androidx.room.e0_2;

import java.util.Collections;
import java.util.List;

import entity.MobileKey;
import room.EntityAdapter;
import room.RoomSQLiteQuery;
import room.SharedSQLiteStatement;
import m.b_2;
import m.c_2;

/**
 * Reads one MobileKey row by gateUidKey. Column positions are looked up by name, so the order of
 * columns in the table does not matter here.
 */
public final class MobileKeyDao extends KeyChainDao {
    private final e0_2 database;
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

    /**
     * Every adapter and statement is created once, up front, against the same database passed in.
     */
    public MobileKeyDao(e0_2 database) {
        this.database = database;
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
     * Returns an empty list on every call.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    MobileKey findMobileKey(String gateUidKey) {
        // The query has a single placeholder, and position 1 fills it. A null key takes its own
        // branch instead of being passed as a string.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mobile_key WHERE gateUidKey = ?", 1);
        if (gateUidKey == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, gateUidKey);
        }
        database.b();
        // The cursor is opened only after the key is bound.
        Cursor cursor = c_2.b(database, query, false, null);
        MobileKey mobileKey;
        try {
            // All column indexes are resolved once, before any row is read.
            int gateUidKeyIndex = b_2.e(cursor, "gateUidKey");
            int gateUidIndex = b_2.e(cursor, "gateUid");
            int gateIdIndex = b_2.e(cursor, "gateId");
            int gateNameIndex = b_2.e(cursor, "gateName");
            int gateDescriptionIndex = b_2.e(cursor, "gateDescription");
            int emergencyIndex = b_2.e(cursor, "emergency");
            int alwaysOpenIndex = b_2.e(cursor, "alwaysOpen");
            int openOnPrivacyIndex = b_2.e(cursor, "openOnPrivacy");
            int takeOwnershipIndex = b_2.e(cursor, "takeOwnership");
            int resetOwnershipIndex = b_2.e(cursor, "resetOwnership");
            int keyRawDataIndex = b_2.e(cursor, "keyRawData");
            int gateTypeIndex = b_2.e(cursor, "gateType");
            int plantAddressIndex = b_2.e(cursor, "plantAddress");
            int openIndex = b_2.e(cursor, "open");
            int maintenanceIndex = b_2.e(cursor, "maintenance");
            int maintGateSignatureRawDataIndex = b_2.e(cursor, "maintGateSignatureRawData");
            int maintGateInitRawDataIndex = b_2.e(cursor, "maintGateInitRawData");
            int maintGateInitIdxIndex = b_2.e(cursor, "maintGateInitIdx");
            int maintGateSettingsRawDataIndex = b_2.e(cursor, "maintGateSettingsRawData");
            int maintGateSettingsIdxIndex = b_2.e(cursor, "maintGateSettingsIdx");
            int maintGateResetRawDataIndex = b_2.e(cursor, "maintGateResetRawData");
            int maintBlackListRawDataIndex = b_2.e(cursor, "maintBlackListRawData");
            int gateMacAddressIndex = b_2.e(cursor, "gateMacAddress");
            int gateInitializedIndex = b_2.e(cursor, "gateInitialized");
            int maintTimeProfilesIdxIndex = b_2.e(cursor, "maintTimeProfilesIdx");
            int maintTimeProfilesRawDataIndex = b_2.e(cursor, "maintTimeProfilesRawData");
            int maintGateInitBLERawDataIndex = b_2.e(cursor, "maintGateInitBLERawData");
            // Only the first matching row is used. Any further rows with the same key are ignored,
            // and no match returns null.
            if (cursor.moveToFirst()) {
                String tmpGateUidKey = cursor.isNull(gateUidKeyIndex) ? null : cursor.getString(gateUidKeyIndex);
                // Integer columns are read without a null check, so a NULL stored there reads as
                // 0.
                int tmpGateId = cursor.getInt(gateIdIndex);
                String tmpGateName = cursor.isNull(gateNameIndex) ? null : cursor.getString(gateNameIndex);
                String tmpGateDescription = cursor.isNull(gateDescriptionIndex) ? null : cursor.getString(gateDescriptionIndex);
                // Flags are stored as integers. Any non-zero value counts as true, so both 1 and 5
                // give true.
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
                String tmpMaintTimeProfilesRawData = cursor.isNull(maintTimeProfilesRawDataIndex) ? null : cursor.getString(maintTimeProfilesRawDataIndex);
                String tmpMaintGateInitBLERawData = cursor.isNull(maintGateInitBLERawDataIndex) ? null : cursor.getString(maintGateInitBLERawDataIndex);
                // The argument order differs from the order the columns were read in.
                // gateMacAddress and gateInitialized come right after gateType, before
                // plantAddress. This list must match the MobileKey constructor position by
                // position, because swapping two String arguments would still compile.
                mobileKey = new MobileKey(tmpGateUidKey, tmpGateId, tmpGateName, tmpGateDescription, tmpEmergency,
                        tmpAlwaysOpen, tmpOpenOnPrivacy, tmpTakeOwnership, tmpResetOwnership, tmpKeyRawData, tmpGateType,
                        tmpGateMacAddress, tmpGateInitialized, tmpPlantAddress, tmpOpen, tmpMaintenance,
                        tmpMaintGateSignatureRawData, tmpMaintGateInitRawData, tmpMaintGateInitIdx,
                        tmpMaintGateSettingsRawData, tmpMaintGateSettingsIdx, tmpMaintGateResetRawData,
                        tmpMaintBlackListRawData, tmpMaintTimeProfilesIdx, tmpMaintTimeProfilesRawData,
                        tmpMaintGateInitBLERawData);
                // gateUid is not a constructor argument. It is set after construction and stays
                // null when the column is NULL.
                mobileKey.setGateUid(cursor.isNull(gateUidIndex) ? null : cursor.getString(gateUidIndex));
            } else {
                mobileKey = null;
            }
        } finally {
            // The finally block runs on every path, so the cursor is closed even when reading a
            // column throws. query.k() runs only after the cursor is closed.
            cursor.close();
            query.release();
        }
        return mobileKey;
    }
}
