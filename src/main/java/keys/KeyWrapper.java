/*
 * Holds a BigInteger key that subclasses can read; a null key is not rejected.
 */
package keys;

import java.math.BigInteger;

/**
 * A key value created by a DhEngine.
 */
public class KeyWrapper implements ExchangeKey {

    protected final BigInteger key;

    public KeyWrapper(BigInteger key) {
        this.key = key;
    }
}
