/*
 * Read-only accessors for a device's label, flags, timestamp, payload, offsets and address.
 */
package device.model;

public interface DeviceDescriptor {

    String getLabel();

    int getFlags();

    long getTimestamp();

    byte[] getPayload();

    int[] getOffsets();

    String getAddress();
}
