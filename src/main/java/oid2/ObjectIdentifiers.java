/*
 * Defines a fixed set of Bouncy Castle ASN.1 object identifiers, all descendants of one root arc.
 * The constants are implicitly public static final and are created once when the interface is
 * first initialised. Any code can read them without an instance.
 */
package oid2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {
    /**
     * Interface fields are static and initialized top to bottom, so cryptoRoot must stay first.
     * Each child appends its suffix through branch.
     */
    ASN1ObjectIdentifier cryptoRoot = new ASN1ObjectIdentifier("1.2.643.2.2");
    ASN1ObjectIdentifier oid9 = cryptoRoot.branch("9");
    ASN1ObjectIdentifier oid10 = cryptoRoot.branch("10");
    ASN1ObjectIdentifier oid13_0 = cryptoRoot.branch("13.0");
    ASN1ObjectIdentifier oid13_1 = cryptoRoot.branch("13.1");
    ASN1ObjectIdentifier oid21 = cryptoRoot.branch("21");
    /**
     * A multi-arc suffix adds every listed arc under the root, so this constant is
     * 1.2.643.2.2.31.0. Its siblings up to oid31_4 differ only in the last arc.
     */
    ASN1ObjectIdentifier oid31_0 = cryptoRoot.branch("31.0");
    ASN1ObjectIdentifier oid31_1 = cryptoRoot.branch("31.1");
    ASN1ObjectIdentifier oid31_2 = cryptoRoot.branch("31.2");
    ASN1ObjectIdentifier oid31_3 = cryptoRoot.branch("31.3");
    ASN1ObjectIdentifier oid31_4 = cryptoRoot.branch("31.4");
    /**
     * Arc order does not follow declaration order, and later entries depend only on cryptoRoot,
     * not on each other.
     */
    ASN1ObjectIdentifier oid20 = cryptoRoot.branch("20");
    ASN1ObjectIdentifier oid19 = cryptoRoot.branch("19");
    ASN1ObjectIdentifier oid4 = cryptoRoot.branch("4");
    ASN1ObjectIdentifier oid3 = cryptoRoot.branch("3");
    ASN1ObjectIdentifier oid30_1 = cryptoRoot.branch("30.1");
    ASN1ObjectIdentifier oid32_2 = cryptoRoot.branch("32.2");
    ASN1ObjectIdentifier oid32_3 = cryptoRoot.branch("32.3");
    ASN1ObjectIdentifier oid32_4 = cryptoRoot.branch("32.4");
    ASN1ObjectIdentifier oid32_5 = cryptoRoot.branch("32.5");
    ASN1ObjectIdentifier oid33_1 = cryptoRoot.branch("33.1");
    ASN1ObjectIdentifier oid33_2 = cryptoRoot.branch("33.2");
    ASN1ObjectIdentifier oid33_3 = cryptoRoot.branch("33.3");
    ASN1ObjectIdentifier oid35_1 = cryptoRoot.branch("35.1");
    ASN1ObjectIdentifier oid35_2 = cryptoRoot.branch("35.2");
    ASN1ObjectIdentifier oid35_3 = cryptoRoot.branch("35.3");
    ASN1ObjectIdentifier oid36_0 = cryptoRoot.branch("36.0");
    ASN1ObjectIdentifier oid36_1 = cryptoRoot.branch("36.1");
    /**
     * Uses the same suffix as oid36_0, so the two constants are equal identifiers.
     */
    ASN1ObjectIdentifier oid36_0Alt = cryptoRoot.branch("36.0");
    /**
     * Likewise equal to oid36_1.
     */
    ASN1ObjectIdentifier oid36_1Alt = cryptoRoot.branch("36.1");
    ASN1ObjectIdentifier oid96 = cryptoRoot.branch("96");
    ASN1ObjectIdentifier oid98 = cryptoRoot.branch("98");
}
