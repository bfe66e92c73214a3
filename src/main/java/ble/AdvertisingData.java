/*
 * Immutable bundle of advertising fields where each field is optional and null means absent, so
 * callers test the matching has method before using a getter. Instances come only from Builder,
 * whose build passes its current fields straight to the private constructor. Service data and
 * manufacturer data each hold a single key/value pair rather than a collection. FilterSet collects
 * these objects as scan filters.
 */
package ble;

import bytes.ByteString;
import pairs.KeyValue;
import pairs.SimpleKeyValue;
import reflect.ReflectiveObject;

public class AdvertisingData extends ReflectiveObject {
    
    /**
     * Built from a fresh Builder, so every field is null and every has method returns false.
     */
    private final static AdvertisingData EMPTY = new Builder().build();
    
    private final MacAddress address;
    private final String name;
    private final Uuid serviceUuid;
    /**
     * One UUID/value pair only; setting another through the builder replaces it instead of adding.
     */
    private final KeyValue<Uuid, ByteString> serviceData;
    private final KeyValue<Handle, ByteString> manufacturerData;
    
    private AdvertisingData(
            MacAddress address,
            String name,
            Uuid serviceUuid,
            KeyValue<Uuid, ByteString> serviceData,
            KeyValue<Handle, ByteString> manufacturerData) {
        
        this.address = address;
        this.name = name;
        this.serviceUuid = serviceUuid;
        this.serviceData = serviceData;
        this.manufacturerData = manufacturerData;
    }
    
    public MacAddress getAddress() {
        return address;
    }
    
    public String getName() {
        return name;
    }
    
    public KeyValue<Handle, ByteString> getManufacturerData() {
        return manufacturerData;
    }
    
    public KeyValue<Uuid, ByteString> getServiceData() {
        return serviceData;
    }
    
    public Uuid getServiceUuid() {
        return serviceUuid;
    }
    
    /**
     * Each has method only compares its field with null, so a getter returns null exactly when the
     * matching has method is false.
     */
    public boolean hasAddress() {
        return address != null;
    }
    
    public boolean hasName() {
        return name != null;
    }
    
    public boolean hasManufacturerData() {
        return manufacturerData != null;
    }
    
    public boolean hasServiceData() {
        return serviceData != null;
    }
    
    public boolean hasServiceUuid() {
        return serviceUuid != null;
    }
    
    public static final class Builder {
        private MacAddress address = null;
        private String name = null;
        private Uuid serviceUuid = null;
        /**
         * No initializer is needed: Java defaults these object fields to null, the same value the
         * fields above set explicitly.
         */
        private KeyValue<Uuid, ByteString> serviceData;
        private KeyValue<Handle, ByteString> manufacturerData;
        
        /**
         * Reads the builder's fields at call time, so one builder can be reused and later builds
         * reflect any later changes.
         */
        public AdvertisingData build() {
            return new AdvertisingData(
                    address,
                    name,
                    serviceUuid,
                    serviceData,
                    manufacturerData);
        }
        
        /**
         * Replaces any earlier pair: addServiceData(a, x) then addServiceData(b, y) leaves only
         * (b, y), and a null uuid clears the pair whatever the value is.
         */
        public Builder addServiceData(Uuid uuid, ByteString value) {
            if (uuid == null) {
                serviceData = null;
            } else {
                serviceData = new SimpleKeyValue<>(uuid, value);
            }
            return this;
        }
    }
}
