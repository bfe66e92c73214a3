package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import sqlite.SqlDatabase;
import transport.Command;

/**
 * Room database over the plant, mobile_key and log_lock tables, stored in the file
 * "keychain-database".
 */
public abstract class KeyChainDatabase extends RoomDatabase {

    private static KeyChainDatabase instance;

    abstract KeyChainDao keyChainDao();

    /**
     * Lazily creates the one shared instance. Later calls ignore their context. The application
     * context keeps the singleton from holding on to an Activity.
     */
    public static synchronized KeyChainDatabase getInstance(Context context) {
        if (null == instance) {
            var builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    KeyChainDatabase.class,
                    "keychain-database");

            // Migrations chain 1→2 through 8→9, ending at version 9, the version given to the open
            // callback in KeyChainDatabase_Impl. A new schema version needs a new Command added to
            // this list.
            instance = builder.addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To7,
                    migration7To8,
                    migration8To9).build();
        }
        return instance;
    }

    /**
     * SQLite only adds a NOT NULL column to an existing table if it has a non-null default, so
     * existing rows get resCode 1 and lastUpdate 0.
     */
    private static final Command migration1To2 = new Command(1, 2) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE plant  ADD COLUMN resCode INTEGER NOT NULL default 1");
            database.execSQL("ALTER TABLE plant  ADD COLUMN lastUpdate INTEGER NOT NULL default 0");
        }
    };

    private static final Command migration2To3 = new Command(2, 3) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE plant  ADD COLUMN plantName TEXT");
        }
    };

    /**
     * Every Idx column is NOT NULL with default -1, so rows from before version 4 read -1. The
     * RawData columns stay nullable and start as NULL.
     */
    private static final Command migration3To4 = new Command(3, 4) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintPlantSignatureRawData TEXT default NULL");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintClockRawData TEXT default NULL");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintDSTRawData TEXT default NULL");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintDSTIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintHolidaysRawData TEXT default NULL");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintHolidaysIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintCardConfigRawData TEXT default NULL");
            database.execSQL("ALTER TABLE plant  ADD COLUMN maintCardConfigIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN open INTEGER NOT NULL default 1");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintenance INTEGER NOT NULL default 0");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateSignatureRawData TEXT default NULL");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateInitRawData TEXT default NULL");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateInitIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateSettingsRawData TEXT default NULL");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateSettingsIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateResetRawData TEXT default NULL");
        }
    };

    private static final Command migration4To5 = new Command(4, 5) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintBlackListRawData TEXT default NULL");
        }
    };

    private static final Command migration5To6 = new Command(5, 6) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN gateMacAddress TEXT default NULL");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN gateInitialized INTEGER NOT NULL default 0");
        }
    };

    private static final Command migration6To7 = new Command(6, 7) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN gateId INTEGER NOT NULL default 0");
        }
    };


    private static final Command migration7To8 = new Command(7, 8) {
        @Override
        public void execute(SqlDatabase database) {
            // Existing plant rows get credentialId -1 on upgrade to version 8.
            database.execSQL("ALTER TABLE plant  ADD COLUMN credentialId INTEGER NOT NULL default -1");
        }
    };

    private static final Command migration8To9 = new Command(8, 9) {
        @Override
        public void execute(SqlDatabase database) {
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintTimeProfilesIdx INTEGER NOT NULL default -1");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintTimeProfilesRawData TEXT default NULL");
            database.execSQL("ALTER TABLE mobile_key  ADD COLUMN maintGateInitBLERawData TEXT default NULL");
        }
    };

}
