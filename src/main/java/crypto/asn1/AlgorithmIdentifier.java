package crypto.asn1;

import asn1.EncodedSequence;
import asn1.Encodable;
import asn1.EncodableVector;
import asn1.EncodableObject;
import asn1.ObjectId;
import asn1.PrimitiveObject;
import asn1.SequenceObject;

/**
 * Pairs an algorithm ObjectId with optional parameters, encoded as a sequence of one or two
 * elements.
 */
public class AlgorithmIdentifier extends EncodableObject {

    private ObjectId algorithm;
    private Encodable parameters;

    public AlgorithmIdentifier(ObjectId oid) {
        this.algorithm = oid;
    }

    public AlgorithmIdentifier(ObjectId oid, Encodable params) {
        this.algorithm = oid;
        this.parameters = params;
    }

    /**
     * Accepts only one or two elements; with one element the parameters stay null.
     */
    private AlgorithmIdentifier(SequenceObject seq) {
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        this.algorithm = ObjectId.from(seq.elementAt(0));
        this.parameters = seq.size() == 2 ? seq.elementAt(1) : null;
    }

    public static AlgorithmIdentifier getInstance(Object obj) {
        if (obj instanceof AlgorithmIdentifier) {
            return (AlgorithmIdentifier) obj;
        }
        if (obj != null) {
            return new AlgorithmIdentifier(SequenceObject.from(obj));
        }
        return null;
    }

    @Override
    public PrimitiveObject toPrimitive() {
        EncodableVector v = new EncodableVector(2);
        v.add(this.algorithm);
        // Null parameters are left out, not encoded, producing the one-element form the parsing
        // constructor accepts.
        if (this.parameters != null) {
            v.add(this.parameters);
        }
        return new EncodedSequence(v);
    }

    public ObjectId getAlgorithm() {
        return this.algorithm;
    }

    public Encodable getParameters() {
        return this.parameters;
    }
}
