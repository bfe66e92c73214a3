/*
 * Wraps a byte array, keeping and returning the same array reference.
 */
package firmware;

public class RawData {

    private byte[] data;

    public RawData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
