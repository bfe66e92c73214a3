/*
 * A single-method strategy that returns a BigInteger key for a prime the caller supplies.
 */
package keys;

import java.math.BigInteger;

/**
 * Creates the key of a key exchange over the given prime.
 */
public interface DhEngine {
    BigInteger createKey(BigInteger prime);
}
