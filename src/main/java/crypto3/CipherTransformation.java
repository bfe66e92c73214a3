/*
 * Builds a JCE Cipher transformation string from an algorithm name and an optional mode and
 * padding.
 */
package crypto3;

import util.Preconditions;

public final class CipherTransformation {
    public static final String join(String algorithm, String mode, String padding) {
        Preconditions.checkNotEmpty(algorithm);
        // Mode and padding go together, so if either is non-empty both must be. For example, AES,
        // CBC, PKCS5Padding gives AES/CBC/PKCS5Padding, while two null or empty values give just
        // the algorithm name.
        if ((mode != null && mode.length() != 0) || (padding != null && padding.length() != 0)) {
            Preconditions.checkNotEmpty(mode);
            Preconditions.checkNotEmpty(padding);
            return algorithm + "/" + mode + "/" + padding;
        } else {
            return algorithm;
        }
    }
}
