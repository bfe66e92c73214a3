/*
 * Maps PHY types to the integer codes 1 and 2 and back. It uses the raw Encoder and Decoder types,
 * so callers pass and receive Object, and encode casts its argument and delegates to toInteger.
 */
package bluetooth.convert;

import codec.Decoder;
import codec.Encoder;

import ble.PhyType;

import app.parse.errors.CodecWrapException;

import util.Preconditions;

public class PhyToIntConverter implements Encoder, Decoder {

    @Override
    public Object encode(Object data) throws CodecWrapException {
        // A non-PhyType argument fails the cast with ClassCastException before toInteger runs, not
        // with the codec exception.
        return toInteger((PhyType) data);
    }

    /**
     * The inverse of encode: 1 gives LE_1M and 2 gives LE_2M.
     */
    @Override
    public Object decode(Object data) throws CodecWrapException {
        // A null argument fails on unboxing with NullPointerException, and a non-Integer fails the
        // cast.
        switch ((Integer) data) {
            case 0x01:
                return PhyType.LE_1M;
            case 0x02:
                return PhyType.LE_2M;
            default:
                throw new CodecWrapException("unsupported value: " + data);
        }
    }

    public Integer toInteger(PhyType phy) throws CodecWrapException {
        Preconditions.checkNotNull(phy);
        switch (phy) {
            case LE_1M:
                return 0x01;
            case LE_2M:
                return 0x02;
            default:
                // Any other PhyType constant ends here, so adding a constant to the enum leaves it
                // unencodable until a case is added.
                throw new CodecWrapException("unsupported value: " + phy);
        }
    }
}
