/*
 * Builds SQL that writes the identity hash into row 42 of room_master_table, replacing any
 * existing row.
 */
package room;

public class RoomMasterTable {

    public static String buildIdentityInsert(String identityHash) {
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')";
    }
}
