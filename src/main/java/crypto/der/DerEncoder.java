/*
 * Wraps an algorithm identifier and an ASN.1 value in an EncryptedPayload and DER-encodes it with
 * Bouncy Castle, returning null instead of throwing when construction or encoding fails.
 */
package crypto.der;

import org.bouncycastle.asn1.ASN1Encodable;

import crypto.asn1.AlgorithmIdentifier;
import crypto.asn1.EncryptedPayload;

public class DerEncoder {

    public static byte[] encodeWithConverter(AlgorithmIdentifier oid, ASN1Encodable validator) {
        try {
            return toDerBytes(new EncryptedPayload(oid, validator));
        } catch(Exception ex) {
            return null;
        }
    }

    public static byte[] toDerBytes(EncryptedPayload obj) {
        try {
            // Any exception from getEncoded, including I/O failures, turns into a null result that
            // callers must check.
            return obj.getEncoded("DER");
        } catch(Exception ex) {
            return null;
        }
    }
}
