/*
 * Builds SignatureScheme instances from a size and option flags.
 */
package crypto2;

public interface SignatureSchemeFactory {

    SignatureScheme create(int size, int multiplier, boolean allowInversion);

    SignatureScheme createWithFlags(int size, boolean flag1, boolean flag2);
}
