/*
 * Carries one gate's key record as a fixed set of values: gate identity and description, behaviour
 * flags, the key data, and a group of maintenance payloads, three of which have an integer index
 * beside them. Everything goes in through one constructor and comes back out through getters. No
 * field changes after construction, so a different key state needs a new instance. No method
 * checks or interprets a value, so null strings and any index number are stored and returned
 * exactly as given.
 */
package registry;

/**
 * The stored key of one gate, as KeyResolver gives it: gate data, flags and the maintenance
 * records with their indexes.
 */
public class ResolvedKey {
    private final boolean alwaysOpen;
    private final int gateId;
    private final String gateDescription;
    private final String gateUidKey;
    private final String maintGateSettingsRawData;
    /**
     * Only three maintenance payloads have an int index field: gate init, time profiles and gate
     * settings. The blacklist, reset, signature and BLE init payloads have none.
     */
    private final int maintGateInitIdx;
    private final int maintTimeProfilesIdx;
    private final String maintGateInitBLERawData;
    private final String maintTimeProfilesRawData;
    private final boolean openOnPrivacy;
    private final boolean emergency;
    private final String gateName;
    private final int maintGateSettingsIdx;
    private final String maintGateInitRawData;
    private final String maintBlackListRawData;
    private final String maintGateResetRawData;
    private final boolean open;
    private final String gateType;
    private final String keyRawData;
    private final String plantAddress;
    private final boolean gateInitialized;
    private final String gateMacAddress;
    private final boolean takeOwnership;
    private final boolean maintenance;
    private final String maintGateSignatureRawData;
    private final boolean resetOwnership;

    /**
     * The parameter order matches neither the getter order nor alphabetical order, and many
     * neighbouring parameters share a type, so swapping two of them still compiles and shows up
     * only as wrong data. For example, alwaysOpen, gateId and gateDescription come first, while
     * gateName is twelfth and keyRawData is nineteenth.
     */
    public ResolvedKey(boolean alwaysOpen, int gateId, String gateDescription, String gateUidKey,
            String maintGateSettingsRawData, int maintGateInitIdx, int maintTimeProfilesIdx,
            String maintGateInitBLERawData, String maintTimeProfilesRawData, boolean openOnPrivacy,
            boolean emergency, String gateName, int maintGateSettingsIdx, String maintGateInitRawData,
            String maintBlackListRawData, String maintGateResetRawData, boolean open, String gateType,
            String keyRawData, String plantAddress, boolean gateInitialized, String gateMacAddress,
            boolean takeOwnership, boolean maintenance, String maintGateSignatureRawData,
            boolean resetOwnership) {
        this.alwaysOpen = alwaysOpen;
        this.gateId = gateId;
        this.gateDescription = gateDescription;
        this.gateUidKey = gateUidKey;
        this.maintGateSettingsRawData = maintGateSettingsRawData;
        this.maintGateInitIdx = maintGateInitIdx;
        this.maintTimeProfilesIdx = maintTimeProfilesIdx;
        this.maintGateInitBLERawData = maintGateInitBLERawData;
        this.maintTimeProfilesRawData = maintTimeProfilesRawData;
        this.openOnPrivacy = openOnPrivacy;
        this.emergency = emergency;
        this.gateName = gateName;
        this.maintGateSettingsIdx = maintGateSettingsIdx;
        this.maintGateInitRawData = maintGateInitRawData;
        this.maintBlackListRawData = maintBlackListRawData;
        this.maintGateResetRawData = maintGateResetRawData;
        this.open = open;
        this.gateType = gateType;
        this.keyRawData = keyRawData;
        this.plantAddress = plantAddress;
        this.gateInitialized = gateInitialized;
        this.gateMacAddress = gateMacAddress;
        this.takeOwnership = takeOwnership;
        this.maintenance = maintenance;
        this.maintGateSignatureRawData = maintGateSignatureRawData;
        this.resetOwnership = resetOwnership;
    }

    /**
     * Each getter returns the stored value unchanged, with no default put in place of null.
     */
    public String getGateUidKey() {
        return gateUidKey;
    }

    public int getGateId() {
        return gateId;
    }

    public String getGateName() {
        return gateName;
    }

    public String getGateDescription() {
        return gateDescription;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isAlwaysOpen() {
        return alwaysOpen;
    }

    public boolean isOpenOnPrivacy() {
        return openOnPrivacy;
    }

    public boolean isTakeOwnership() {
        return takeOwnership;
    }

    public boolean isResetOwnership() {
        return resetOwnership;
    }

    public String getKeyRawData() {
        return keyRawData;
    }

    public String getGateType() {
        return gateType;
    }

    public String getGateMacAddress() {
        return gateMacAddress;
    }

    public boolean isGateInitialized() {
        return gateInitialized;
    }

    public String getPlantAddress() {
        return plantAddress;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * This flag is stored independently of the maint* payloads: nothing here ties it to whether
     * those strings are null.
     */
    public boolean isMaintenance() {
        return maintenance;
    }

    public String getMaintGateSignatureRawData() {
        return maintGateSignatureRawData;
    }

    public String getMaintGateInitRawData() {
        return maintGateInitRawData;
    }

    /**
     * The three index fields have no "absent" marker, so an unset index reads as whatever int the
     * caller passed in.
     */
    public int getMaintGateInitIdx() {
        return maintGateInitIdx;
    }

    public String getMaintGateSettingsRawData() {
        return maintGateSettingsRawData;
    }

    public int getMaintGateSettingsIdx() {
        return maintGateSettingsIdx;
    }

    public String getMaintGateResetRawData() {
        return maintGateResetRawData;
    }

    public String getMaintBlackListRawData() {
        return maintBlackListRawData;
    }

    public int getMaintTimeProfilesIdx() {
        return maintTimeProfilesIdx;
    }

    public String getMaintTimeProfilesRawData() {
        return maintTimeProfilesRawData;
    }

    public String getMaintGateInitBLERawData() {
        return maintGateInitBLERawData;
    }
}
