package primitive;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public class ByteArrayPrimitive extends AsymmetricKeyParameter
{
    final byte[] bytes;

    /**
     * Basic constructor.
     *
     * @param bytes the octets to hold; a copy is stored.
     */
    public ByteArrayPrimitive(
        byte[] bytes)
    {
        // Passes false to the base class, where ShortArrayPrimitive passes true.
        super(false);

        this.bytes = Arrays.clone(bytes);
    }

    /**
     * The field goes through the same helper the constructor uses and is never returned directly.
     */
    public byte[] getBytes()
    {
        return Arrays.clone(bytes);
    }
}
