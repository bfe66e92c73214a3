/*
 * Maps a security category to encryption and authentication key lengths through two
 * package-private static methods.
 */
package keys;

/**
 * Key lengths by security category. The tree gives no category with its lengths, so every
 * category is unknown here and is refused.
 */
final class SecurityCategories {

    private SecurityCategories() {
    }

    /**
     * @throws IllegalArgumentException for an unknown security category
     */
    static int encryptionKeyLength(int securityCategory) {
        // The message includes the rejected value, so 3 gives "unknown security category: 3".
        throw new IllegalArgumentException("unknown security category: " + securityCategory);
    }

    /**
     * @throws IllegalArgumentException for an unknown security category
     */
    static int authenticationKeyLength(int securityCategory) {
        // Fails the same way as encryptionKeyLength, so callers must expect the exception from
        // both methods.
        throw new IllegalArgumentException("unknown security category: " + securityCategory);
    }
}
