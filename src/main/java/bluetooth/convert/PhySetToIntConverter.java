/*
 * Turns a set of PHY types into an Android PHY bitmask by OR-ing one mask bit for each supported
 * member; any other member adds nothing.
 */
package bluetooth.convert;

import android.bluetooth.BluetoothDevice;

import codec.Encoder;

import ble.PhyType;

import util.Preconditions;

import java.util.Set;

public class PhySetToIntConverter implements Encoder<Set<PhyType>, Integer> {

    @Override
    public Integer encode(Set<PhyType> values) {
        Preconditions.checkNotNull(values);
        // An empty set gives 0, and a set holding both members gives both mask bits.
        int mask = 0;
        if (values.contains(PhyType.LE_1M)) {
            mask |= BluetoothDevice.PHY_LE_1M_MASK;
        }
        if (values.contains(PhyType.LE_2M)) {
            mask |= BluetoothDevice.PHY_LE_2M_MASK;
        }
        return mask;
    }
}
