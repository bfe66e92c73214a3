package primitive;

public class ByteArrayPrimitive extends u7.a_2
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

        this.bytes = f9.a_2.e(bytes);
    }

    /**
     * The field goes through the same helper the constructor uses and is never returned directly.
     */
    public byte[] getBytes()
    {
        return f9.a_2.e(bytes);
    }
}
