package ble;

import util.Preconditions;
import reflect.ReflectiveObject;

/**
 * Immutable class
 */
public class GattProfile extends ReflectiveObject {

    public final static Uuid BASE_UUID = StandardUuids.BASE_UUID;
    public final static Uuid UUID_1 = StandardUuids.UUID_1;
    public final static Uuid UUID_2 = StandardUuids.UUID_2;
    public final static Uuid UUID_3 = StandardUuids.UUID_3;
    public final static Uuid UUID_4 = StandardUuids.UUID_4;
    
    /**
     * This must stay below the UUID constants. The instance field initialisers read them, and
     * DEFAULT is built during class initialisation, so moving it above them would leave its fields
     * null.
     */
    public final static GattProfile DEFAULT = new Builder().build();
    
    /**
     * Every new profile starts with these UUIDs; copyFrom then overwrites all five.
     */
    private Uuid serviceUuid = BASE_UUID;
    private Uuid characteristicUuid = UUID_1;
    private Uuid descriptorUuid = UUID_2;
    private Uuid clientConfigUuid = UUID_3;
    private Uuid serverConfigUuid = UUID_4;
    
    private GattProfile() {
    }
    
    /**
     * All five fields are copied one by one, so a new field must be added here as well, or copies
     * will keep the default.
     */
    private void copyFrom(GattProfile other) {
        Preconditions.checkNotNull(other);
        serviceUuid = other.serviceUuid;
        characteristicUuid = other.characteristicUuid;
        descriptorUuid = other.descriptorUuid;
        clientConfigUuid = other.clientConfigUuid;
        serverConfigUuid = other.serverConfigUuid;
    }
    
    public Uuid getReceiveUuid() {
        return clientConfigUuid;
    }
    
    public Uuid getSendUuid() {
        return serverConfigUuid;
    }
    
    public Uuid getReadUuid() {
        return characteristicUuid;
    }
    
    public Uuid getWriteUuid() {
        return descriptorUuid;
    }
    
    public Uuid getServiceUuid() {
        return serviceUuid;
    }
    
    public static class Builder {
        private final GattProfile profile = new GattProfile();
        
        /**
         * Each call returns a separate copy of the builder's profile.
         */
        public GattProfile build() {
            final GattProfile result = new GattProfile();
            result.copyFrom(profile);
            return result;
        }
    }
}
