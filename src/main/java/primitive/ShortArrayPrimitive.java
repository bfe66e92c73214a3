package primitive;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public class ShortArrayPrimitive extends AsymmetricKeyParameter
{
    final short[] shorts;

    /**
     * Basic constructor.
     *
     * @param shorts the values to hold; a copy is stored.
     */
    public ShortArrayPrimitive(
        short[] shorts)
    {
        // Passes true to the base class, where ByteArrayPrimitive passes false.
        super(true);

        this.shorts = Arrays.clone(shorts);
    }

    /**
     * The field goes through the same helper the constructor uses and is never returned directly.
     */
    public short[] getShorts()
    {
        return Arrays.clone(shorts);
    }
}
