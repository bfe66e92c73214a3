/*
 * A CryptoException whose message reads, for example, "max: 16; got: 20".
 */
package errors;

public class SizeLimitException extends CryptoException {

    public SizeLimitException(int max, int actual) {
        super("max: " + max + "; got: " + actual);
    }
}
