/*
 * ASN.1 SEQUENCE that pairs an AlgorithmIdentifier with a BIT STRING payload. It can be parsed
 * from a two-element sequence through getInstance, or built from an algorithm plus either an ASN.1
 * object or already encoded bytes. toASN1Primitive emits the same two-element DER sequence in
 * algorithm-then-payload order. parsePayload decodes the bit string's bytes back into an ASN.1
 * object.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.util.Enumeration;

public class EncryptedPayload extends ASN1Object {
	private AlgorithmIdentifier algorithm;
	private ASN1BitString payload;
	
	public EncryptedPayload(ASN1Sequence seq) {
		
		// Exactly two elements are required, so the two nextElement calls below always have
		// something to read.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: "
					+ seq.size());
		}

		@SuppressWarnings("unchecked")
		Enumeration<Object> e = seq.getObjects();

		algorithm = AlgorithmIdentifier
				.getInstance(e.nextElement());
		
		payload = ASN1BitString.getInstance(e.nextElement());
	}
	
	public EncryptedPayload( AlgorithmIdentifier algorithm, ASN1Encodable payload ) throws IOException {
		// DERBitString encodes the given ASN.1 object to bytes here, which is where the declared
		// IOException can arise.
		this.payload = new DERBitString( payload );
		this.algorithm = algorithm;
	}
	
	public EncryptedPayload( AlgorithmIdentifier algorithm, byte[] encodedPayload ) {
		this.payload = new DERBitString( encodedPayload );
		this.algorithm = algorithm;
	}
	
	public static EncryptedPayload getInstance(Object obj) {
		if (obj instanceof EncryptedPayload)
			return (EncryptedPayload) obj;

		if (obj != null) {
			return new EncryptedPayload(ASN1Sequence.getInstance(obj));
		}

		return null;

	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector(2);
		v.add(this.algorithm);
		v.add( this.payload );
		return new DERSequence(v);
	}
	
	
	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}
	
	public ASN1BitString getPayload() {
		return payload;
	}
	
	public ASN1Primitive parsePayload() throws IOException {
		return ASN1Primitive.fromByteArray(this.payload.getBytes());
	}
	
}
