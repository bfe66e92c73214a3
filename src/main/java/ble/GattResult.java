/*
 * Labels a DeviceAddress with the fixed name "BTLE-GATT" through NamedValue.
 */
package ble;

import model.NamedValue;

public class GattResult extends NamedValue<DeviceAddress> {
    
    public GattResult(DeviceAddress address) {
        super("BTLE-GATT", address);
    }
}
