/*
 * Set of five UUIDs naming a GATT service and its characteristics, each defaulting to the matching
 * StandardUuids value. Instances are made only through Builder, whose build copies its private
 * profile into a new one. DEFAULT is a shared instance built that way, and ConnectionParams uses
 * it when no other profile is chosen.
 */
package ble;

import util.Preconditions;
import reflect.ReflectiveObject;

/**
 * Immutable class
 */
public class GattProfile extends ReflectiveObject {

    /**
     * Aliases of the StandardUuids values; instance fields below read these as their defaults.
     */
    public final static Uuid SERVICE_UUID = StandardUuids.SERVICE_UUID;
    public final static Uuid READ_UUID = StandardUuids.READ_UUID;
    public final static Uuid WRITE_UUID = StandardUuids.WRITE_UUID;
    public final static Uuid RECEIVE_UUID = StandardUuids.RECEIVE_UUID;
    public final static Uuid SEND_UUID = StandardUuids.SEND_UUID;
    
    /**
     * Must stay below the five constants: statics initialize in textual order, and building here
     * runs the instance initializers that read them, so any constant not yet set would leave a
     * null field.
     */
    public final static GattProfile DEFAULT = new Builder().build();
    
    private Uuid serviceUuid = SERVICE_UUID;
    private Uuid readUuid = READ_UUID;
    private Uuid writeUuid = WRITE_UUID;
    private Uuid receiveUuid = RECEIVE_UUID;
    private Uuid sendUuid = SEND_UUID;
    
    private GattProfile() {
    }
    
    /**
     * Requires a non-null source and copies the five references one by one.
     */
    private void copyFrom(GattProfile other) {
        Preconditions.checkNotNull(other);
        serviceUuid = other.serviceUuid;
        readUuid = other.readUuid;
        writeUuid = other.writeUuid;
        receiveUuid = other.receiveUuid;
        sendUuid = other.sendUuid;
    }
    
    public Uuid getReceiveUuid() {
        return receiveUuid;
    }
    
    public Uuid getSendUuid() {
        return sendUuid;
    }
    
    public Uuid getReadUuid() {
        return readUuid;
    }
    
    public Uuid getWriteUuid() {
        return writeUuid;
    }
    
    public Uuid getServiceUuid() {
        return serviceUuid;
    }
    
    public static class Builder {
        private final GattProfile profile = new GattProfile();
        
        /**
         * Copies into a new instance so the returned profile is separate from the one the builder
         * holds.
         */
        public GattProfile build() {
            final GattProfile result = new GattProfile();
            result.copyFrom(profile);
            return result;
        }
    }
}
