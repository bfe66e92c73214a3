package keys;

import java.math.BigInteger;

/**
 * A key value created by a DhEngine.
 */
public class KeyWrapper implements Key2 {

    protected final BigInteger key;

    public KeyWrapper(BigInteger key) {
        this.key = key;
    }
}
