/*
 * Checks that ByteWriter equality and hashCode depend only on the bytes written, not on initial
 * capacity or leftover content.
 */
package app.bytes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The growable writer every codec builds its frames in.
 */
public class ByteWriterTest {

    @Test
    public void writersWithTheSameBytesAreEqualWhateverTheirArrayHolds() {
        ByteWriter small = new ByteWriter(2);
        small.writeBytes(new byte[] { 1, 2 });
        ByteWriter reused = new ByteWriter(8);
        reused.writeBytes(new byte[] { 9, 9, 9 });
        // reset must discard the three 9s, so that only the two new bytes count toward equals and
        // hashCode.
        reused.reset();
        reused.writeBytes(new byte[] { 1, 2 });

        assertEquals(small, reused);
        assertEquals(small.hashCode(), reused.hashCode());
    }
}
