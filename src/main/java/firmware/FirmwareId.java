/*
 * Holds a firmware identifier made of a 32-bit device id and an 8-bit type code, converted to and
 * from five bytes: the device id in the first four and the type code last. Equality and hashing
 * use both fields. Input of any length other than five leaves both fields at zero instead of
 * failing.
 */
package firmware;

import errors.EncodingException;
import util.ByteUtils;

public class FirmwareId {

    // 32-bits
    private int deviceId;
    // 8-bits
    private byte typeCode;

    public FirmwareId(byte[] bytes) throws EncodingException {
        // 5 bytes
        if (bytes.length == 5) {
            this.typeCode = bytes[4];
            // ByteUtils.toInt turns bytes 0 to 3 into the device id, mirroring the four bytes
            // toBytes writes first.
            this.deviceId = ByteUtils.toInt(ByteUtils.substring(bytes, 0, 4));
        }
    }

    public byte[] toBytes() throws EncodingException {
        // 5 bytes
        byte[] b = new byte[5];
        // encodeLong produces the device id as four bytes, which are copied to the start of the
        // array to match the constructor's layout.
        System.arraycopy(ByteUtils.encodeLong(deviceId, 4), 0, b, 0, 4);
        b[4] = typeCode;
        return b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FirmwareId that = (FirmwareId) o;

        if (deviceId != that.deviceId) return false;
        return typeCode == that.typeCode;
    }

    @Override
    public int hashCode() {
        int result = deviceId;
        // typeCode is sign-extended, so a code of 0xFF adds -1 after the device id is multiplied
        // by 31.
        result = 31 * result + (int) typeCode;
        return result;
    }

    @Override
    public String toString() {
        return "CsrFirmwareId{" +
                "deviceId=" + deviceId +
                ", typeCode=" + typeCode +
                '}';
    }
}
