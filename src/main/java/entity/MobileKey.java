/*
 * Carries one stored gate key as plain data. Every column comes in through the constructor and
 * goes out through a positional accessor, so callers that read a row by position depend on the
 * parameter order. All fields but gateUid are final and set once; gateUid stays null until
 * setGateUid is called. No argument is checked, so string columns may be null or empty, and every
 * flag holds whatever the caller passed.
 */
package entity;

/**
 * One row of the mobile_key table: the key of one gate, with its maintenance data. componentN
 * returns the constructor argument at position N; gateUid is set after construction.
 */
public class MobileKey {
    /**
     * Column 1, kept apart from gateUid, which is not a constructor argument.
     */
    private final String gateUidKey;
    private final int gateId;
    private final String gateName;
    private final String gateDescription;
    private final boolean emergency;
    private final boolean alwaysOpen;
    private final boolean openOnPrivacy;
    private final boolean takeOwnership;
    private final boolean resetOwnership;
    /**
     * Column 10, returned by component10 and kept as the string given, with no parsing.
     */
    private final String keyRawData;
    private final String gateType;
    private final String gateMacAddress;
    private final boolean gateInitialized;
    private final String plantAddress;
    private final boolean open;
    private final boolean maintenance;
    private final String maintGateSignatureRawData;
    private final String maintGateInitRawData;
    /**
     * The three int columns are at positions 19, 21 and 24, each right after a raw-data string, so
     * component19, component21 and component24 return ints while their neighbours return strings.
     */
    private final int maintGateInitIdx;
    private final String maintGateSettingsRawData;
    private final int maintGateSettingsIdx;
    private final String maintGateResetRawData;
    private final String maintBlackListRawData;
    private final int maintTimeProfilesIdx;
    private final String maintTimeProfilesRawData;
    private final String maintGateInitBLERawData;
    /**
     * The only mutable field; it has no componentN accessor, so reading a row by position never
     * includes it.
     */
    private String gateUid;

    /**
     * Parameter order fixes the component numbers. Inserting or moving a parameter shifts every
     * later componentN and quietly changes what positional callers read, because many neighbouring
     * parameters share a type.
     */
    public MobileKey(String gateUidKey, int gateId, String gateName,
            String gateDescription, boolean emergency, boolean alwaysOpen, boolean openOnPrivacy,
            boolean takeOwnership, boolean resetOwnership, String keyRawData, String gateType,
            String gateMacAddress, boolean gateInitialized, String plantAddress, boolean open,
            boolean maintenance, String maintGateSignatureRawData, String maintGateInitRawData,
            int maintGateInitIdx, String maintGateSettingsRawData, int maintGateSettingsIdx,
            String maintGateResetRawData, String maintBlackListRawData, int maintTimeProfilesIdx,
            String maintTimeProfilesRawData, String maintGateInitBLERawData) {
        this.gateUidKey = gateUidKey;
        this.gateId = gateId;
        this.gateName = gateName;
        this.gateDescription = gateDescription;
        this.emergency = emergency;
        this.alwaysOpen = alwaysOpen;
        this.openOnPrivacy = openOnPrivacy;
        this.takeOwnership = takeOwnership;
        this.resetOwnership = resetOwnership;
        this.keyRawData = keyRawData;
        this.gateType = gateType;
        this.gateMacAddress = gateMacAddress;
        this.gateInitialized = gateInitialized;
        this.plantAddress = plantAddress;
        this.open = open;
        this.maintenance = maintenance;
        this.maintGateSignatureRawData = maintGateSignatureRawData;
        this.maintGateInitRawData = maintGateInitRawData;
        this.maintGateInitIdx = maintGateInitIdx;
        this.maintGateSettingsRawData = maintGateSettingsRawData;
        this.maintGateSettingsIdx = maintGateSettingsIdx;
        this.maintGateResetRawData = maintGateResetRawData;
        this.maintBlackListRawData = maintBlackListRawData;
        this.maintTimeProfilesIdx = maintTimeProfilesIdx;
        this.maintTimeProfilesRawData = maintTimeProfilesRawData;
        this.maintGateInitBLERawData = maintGateInitBLERawData;
    }

    /**
     * May be called more than once; the last value wins, and null is stored as given.
     */
    public void setGateUid(String gateUid) {
        this.gateUid = gateUid;
    }

    /**
     * For example, component2 is gateId and component12 is gateMacAddress.
     */
    public String component1() {
        return gateUidKey;
    }

    public int component2() {
        return gateId;
    }

    public String component3() {
        return gateName;
    }

    public String component4() {
        return gateDescription;
    }

    public boolean component5() {
        return emergency;
    }

    public boolean component6() {
        return alwaysOpen;
    }

    public boolean component7() {
        return openOnPrivacy;
    }

    public boolean component8() {
        return takeOwnership;
    }

    public boolean component9() {
        return resetOwnership;
    }

    /**
     * The tenth argument; its contents are not decoded here.
     */
    public String component10() {
        return keyRawData;
    }

    public String component11() {
        return gateType;
    }

    public String component12() {
        return gateMacAddress;
    }

    public boolean component13() {
        return gateInitialized;
    }

    public String component14() {
        return plantAddress;
    }

    public boolean component15() {
        return open;
    }

    public boolean component16() {
        return maintenance;
    }

    public String component17() {
        return maintGateSignatureRawData;
    }

    public String component18() {
        return maintGateInitRawData;
    }

    public int component19() {
        return maintGateInitIdx;
    }

    public String component20() {
        return maintGateSettingsRawData;
    }

    /**
     * component21 is the int index; the settings string just before it is component20.
     */
    public int component21() {
        return maintGateSettingsIdx;
    }

    public String component22() {
        return maintGateResetRawData;
    }

    public String component23() {
        return maintBlackListRawData;
    }

    public int component24() {
        return maintTimeProfilesIdx;
    }

    public String component25() {
        return maintTimeProfilesRawData;
    }

    /**
     * The last accessor, matching the 26 constructor parameters.
     */
    public String component26() {
        return maintGateInitBLERawData;
    }
}
