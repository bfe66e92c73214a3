package primitive;

public class ShortArrayPrimitive extends u7.a_2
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

        this.shorts = f9.a_2.h(shorts);
    }

    /**
     * The field goes through the same helper the constructor uses and is never returned directly.
     */
    public short[] getShorts()
    {
        return f9.a_2.h(shorts);
    }
}
