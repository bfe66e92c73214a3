package crypto.asn1;

import asn1.EncodedSequence;
import asn1.Encodable;
import asn1.EncodableVector;
import asn1.EncodableObject;
import asn1.BitStringObject;
import asn1.PrimitiveObject;
import asn1.SequenceObject;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A sequence of exactly two parts: the algorithm identifier first, then the payload as a bit
 * string.
 */
public class EncryptedPayload extends EncodableObject {
	private AlgorithmIdentifier algorithm;
	private BitStringObject payload;
	
	public EncryptedPayload(SequenceObject seq) {
		
		// Element order matters: the first element is read as the algorithm, the second as the
		// payload.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: "
					+ seq.size());
		}

		@SuppressWarnings("unchecked")
		Enumeration<Object> e = seq.elements();

		algorithm = AlgorithmIdentifier
				.getInstance(e.nextElement());
		
		payload = BitStringObject.from(e.nextElement());
	}
	
	/**
	 * The encodable is turned into a bit string here, which is where the IOException can come
	 * from.
	 */
	public EncryptedPayload( AlgorithmIdentifier algorithm, Encodable payload ) throws IOException {
		this.payload = new BitStringObject( payload );
		this.algorithm = algorithm;
	}
	
	/**
	 * The bytes are wrapped as they are, with no parsing.
	 */
	public EncryptedPayload( AlgorithmIdentifier algorithm, byte[] encodedPayload ) {
		this.payload = new BitStringObject( encodedPayload );
		this.algorithm = algorithm;
	}
	
	public static EncryptedPayload getInstance(Object obj) {
		if (obj instanceof EncryptedPayload)
			return (EncryptedPayload) obj;

		if (obj != null) {
			return new EncryptedPayload(SequenceObject.from(obj));
		}

		return null;

	}

	@Override
	public PrimitiveObject toPrimitive() {
		EncodableVector v = new EncodableVector(2);
		v.add(this.algorithm);
		v.add( this.payload );
		return new EncodedSequence(v);
	}
	
	
	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}
	
	public BitStringObject getPayload() {
		return payload;
	}
	
	/**
	 * Decodes the payload bytes into an object; any IOException from decoding is passed on.
	 */
	public PrimitiveObject parsePayload() throws IOException {
		return PrimitiveObject.fromBytes(this.payload.getBytes());
	}
	
}
