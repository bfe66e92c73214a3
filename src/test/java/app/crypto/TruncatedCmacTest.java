/*
 * Computes TruncatedCmac's tag over a 32-byte message once in one piece and once as an 8-byte and
 * a 24-byte chunk, and requires the two tags to match. The first chunk is shorter than the 16-byte
 * AES block, which exercises the chunked path when an update completes no block.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.security.AlgorithmParameters;
import java.util.Arrays;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/**
 * The tag the CSL codec (AesCbcPacketCodec) computes over a message in chunks.
 */
public class TruncatedCmacTest {

    @Test
    public void chunksShorterThanABlockGiveTheTagOfTheWholeMessage() throws Exception {
        // Bouncy Castle, which KeysetFactory puts first, answers null to an update that completes no block
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding", new BouncyCastleProvider());
        AlgorithmParameters iv = AlgorithmParameters.getInstance("AES");
        iv.init(new IvParameterSpec(new byte[16]));
        // The same cipher, key and IV serve both computations, so any difference in the tags can
        // only come from the chunking.
        TruncatedCmac mac = new TruncatedCmac(cipher, new SecretKeySpec(new byte[16], "AES"), iv);
        byte[] message = new byte[32];
        for (int i = 0; i < message.length; i++) message[i] = (byte) i;

        byte[] whole = mac.computeTag(message);
        // The split falls mid-block, so the first 8 bytes of the second chunk must complete the
        // first block.
        byte[][] chunks = { Arrays.copyOfRange(message, 0, 8), Arrays.copyOfRange(message, 8, 32) };
        assertArrayEquals(whole, mac.computeTagChunks(chunks));
    }
}
