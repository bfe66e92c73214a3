/*
 * Validated wrapper for the image digest. The constructor rejects null, any length other than
 * LENGTH and any character outside US-ASCII, so every instance holds exactly eight ASCII
 * characters.
 */
package packets;

import java.nio.charset.StandardCharsets;

/**
 * The 8-character ASCII digest that names a firmware image in the header packet.
 */
public class FileDigest {

    public static final int LENGTH = 8;

    private final String value;

    /**
     * @throws IllegalArgumentException unless the value is exactly 8 ASCII characters
     */
    public FileDigest(String value) {
        if (value == null || value.length() != LENGTH
                || !StandardCharsets.US_ASCII.newEncoder().canEncode(value)) {
            throw new IllegalArgumentException("not an 8-character ASCII digest: " + value);
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
