/*
 * ASN.1 SEQUENCE made of an object identifier and optional parameters, using Bouncy Castle types.
 * getInstance returns an existing instance unchanged, parses any other non-null input through
 * ASN1Sequence, and gives null for null. toASN1Primitive writes the reverse DER form and omits the
 * parameters when they are absent.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class AlgorithmIdentifier extends ASN1Object {

    private ASN1ObjectIdentifier algorithm;
    private ASN1Encodable parameters;

    public AlgorithmIdentifier(ASN1ObjectIdentifier oid) {
        this.algorithm = oid;
    }

    public AlgorithmIdentifier(ASN1ObjectIdentifier oid, ASN1Encodable params) {
        this.algorithm = oid;
        this.parameters = params;
    }

    private AlgorithmIdentifier(ASN1Sequence seq) {
        // Only one or two elements are valid: a lone OID, or an OID followed by parameters. An
        // empty or three-element sequence is rejected here.
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        this.algorithm = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        // A one-element sequence leaves parameters null, which toASN1Primitive then skips, so a
        // parse and re-encode keeps the one-element shape.
        this.parameters = seq.size() == 2 ? seq.getObjectAt(1) : null;
    }

    public static AlgorithmIdentifier getInstance(Object obj) {
        if (obj instanceof AlgorithmIdentifier) {
            return (AlgorithmIdentifier) obj;
        }
        if (obj != null) {
            return new AlgorithmIdentifier(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(this.algorithm);
        if (this.parameters != null) {
            v.add(this.parameters);
        }
        return new DERSequence(v);
    }

    public ASN1ObjectIdentifier getAlgorithm() {
        return this.algorithm;
    }

    public ASN1Encodable getParameters() {
        return this.parameters;
    }
}
