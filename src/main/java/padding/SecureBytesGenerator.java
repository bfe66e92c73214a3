/*
 * A PacketFactory that returns desiredSize bytes filled from one SecureRandom. The SecureRandom is
 * created at construction and shared by all calls.
 */
package padding;

import app.codec2.PacketFactory;
import bytes.ByteString;
import java.security.SecureRandom;
import java.util.Random;
import util.Preconditions;

public class SecureBytesGenerator implements PacketFactory {

    private final Random random;

    public SecureBytesGenerator() {
        this.random = new SecureRandom();
    }

    @Override
    public ByteString create(int desiredSize) {
        // Negative sizes are rejected before any array is allocated.
        Preconditions.checkNonNegative(desiredSize);

        byte[] data = new byte[desiredSize];
        // A size of zero returns an empty array without drawing from the generator.
        if(desiredSize == 0){
            return ByteString.wrap(data);
        }

        random.nextBytes(data);
        return ByteString.wrap(data);
    }
}
