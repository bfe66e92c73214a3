/*
 * Declares ASN.1 object identifiers as a tree of constants: each branch call appends one arc to
 * its parent, so every value here extends the root 2.16.840.1.101.3.4. Interface fields are
 * implicitly public static final and are initialised in declaration order. A parent must stay
 * above every child that branches from it, since a forward reference by simple name does not
 * compile.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface NistOids {

    /**
     * Root for the groups below; the hash, block and signature groups hang from its arcs 2, 1 and
     * 3.
     */
    ASN1ObjectIdentifier nistAlgorithms = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");

    /**
     * oid: 2.16.840.1.101.3.4.2
     */
    ASN1ObjectIdentifier hashAlgorithms = nistAlgorithms.branch("2");

    /**
     * First hash leaf: hashAlgorithms plus arc 1 gives 2.16.840.1.101.3.4.2.1, and the following
     * leaves count up to arc 20.
     */
    ASN1ObjectIdentifier sha256 = hashAlgorithms.branch("1");

    ASN1ObjectIdentifier sha384 = hashAlgorithms.branch("2");

    ASN1ObjectIdentifier sha512 = hashAlgorithms.branch("3");

    ASN1ObjectIdentifier sha224 = hashAlgorithms.branch("4");

    ASN1ObjectIdentifier sha512_224 = hashAlgorithms.branch("5");

    ASN1ObjectIdentifier sha512_256 = hashAlgorithms.branch("6");

    ASN1ObjectIdentifier sha3_224 = hashAlgorithms.branch("7");

    ASN1ObjectIdentifier sha3_256 = hashAlgorithms.branch("8");

    ASN1ObjectIdentifier sha3_384 = hashAlgorithms.branch("9");

    ASN1ObjectIdentifier sha3_512 = hashAlgorithms.branch("10");

    ASN1ObjectIdentifier shake128 = hashAlgorithms.branch("11");

    ASN1ObjectIdentifier shake256 = hashAlgorithms.branch("12");

    ASN1ObjectIdentifier hmacSha3_224 = hashAlgorithms.branch("13");

    ASN1ObjectIdentifier hmacSha3_256 = hashAlgorithms.branch("14");

    ASN1ObjectIdentifier hmacSha3_384 = hashAlgorithms.branch("15");

    ASN1ObjectIdentifier hmacSha3_512 = hashAlgorithms.branch("16");

    ASN1ObjectIdentifier hmacSha512_224 = hashAlgorithms.branch("17");

    ASN1ObjectIdentifier hmacSha512_256 = hashAlgorithms.branch("18");

    ASN1ObjectIdentifier hmacSha256Variant = hashAlgorithms.branch("19");

    ASN1ObjectIdentifier hmacSha384Variant = hashAlgorithms.branch("20");

    /**
     * The block group is 2.16.840.1.101.3.4.1. It is declared after the hash leaves although its
     * arc is lower, so the order in this file is not arc order.
     */
    ASN1ObjectIdentifier blockAlgorithms = nistAlgorithms.branch("1");

    /**
     * The AES arcs for 128-bit keys sit below 10, and the same arc plus 20 gives the 192-bit form
     * and plus 40 the 256-bit form, so ECB is 1, 21 and 41 and CBC is 2, 22 and 42.
     */
    ASN1ObjectIdentifier aes128Ecb = blockAlgorithms.branch("1");

    ASN1ObjectIdentifier aes128Cbc = blockAlgorithms.branch("2");

    ASN1ObjectIdentifier aes128Ofb = blockAlgorithms.branch("3");

    ASN1ObjectIdentifier aes128Cfb = blockAlgorithms.branch("4");

    ASN1ObjectIdentifier aes192Ecb = blockAlgorithms.branch("21");

    ASN1ObjectIdentifier aes192Cbc = blockAlgorithms.branch("22");

    ASN1ObjectIdentifier aes192Ofb = blockAlgorithms.branch("23");

    ASN1ObjectIdentifier aes192Cfb = blockAlgorithms.branch("24");

    ASN1ObjectIdentifier aes256Ecb = blockAlgorithms.branch("41");

    ASN1ObjectIdentifier aes256Cbc = blockAlgorithms.branch("42");

    ASN1ObjectIdentifier aes256Ofb = blockAlgorithms.branch("43");

    ASN1ObjectIdentifier aes256Cfb = blockAlgorithms.branch("44");

    /**
     * Wrap arcs 5, 25 and 45 and padded wrap arcs 8, 28 and 48 follow the same step of 20 for each
     * key size.
     */
    ASN1ObjectIdentifier aes128Wrap = blockAlgorithms.branch("5");

    ASN1ObjectIdentifier aes128WrapPad = blockAlgorithms.branch("8");

    ASN1ObjectIdentifier aes192Wrap = blockAlgorithms.branch("25");

    ASN1ObjectIdentifier aes192WrapPad = blockAlgorithms.branch("28");

    ASN1ObjectIdentifier aes256Wrap = blockAlgorithms.branch("45");

    ASN1ObjectIdentifier aes256WrapPad = blockAlgorithms.branch("48");

    /**
     * GCM and CCM take arcs 6 and 7 for 128-bit keys, again shifted by 20 and 40 for the larger
     * keys.
     */
    ASN1ObjectIdentifier aes128Gcm = blockAlgorithms.branch("6");

    ASN1ObjectIdentifier aes128Ccm = blockAlgorithms.branch("7");

    ASN1ObjectIdentifier aes192Gcm = blockAlgorithms.branch("26");

    ASN1ObjectIdentifier aes192Ccm = blockAlgorithms.branch("27");

    ASN1ObjectIdentifier aes256Gcm = blockAlgorithms.branch("46");

    ASN1ObjectIdentifier aes256Ccm = blockAlgorithms.branch("47");

    /**
     * oid: 2.16.840.1.101.3.4.3
     */
    ASN1ObjectIdentifier nistSigAlgorithms = nistAlgorithms.branch("3");

    /**
     * An alias, not a new branch: this is the same object as nistSigAlgorithms, so both names
     * denote 2.16.840.1.101.3.4.3.
     */
    ASN1ObjectIdentifier dsaSigAlgorithms = nistSigAlgorithms;

    /**
     * The leaves run from arc 1 to arc 16, the first being 2.16.840.1.101.3.4.3.1.
     */
    ASN1ObjectIdentifier dsaSigVariant1 = dsaSigAlgorithms.branch("1");

    ASN1ObjectIdentifier dsaSigVariant2 = dsaSigAlgorithms.branch("2");

    ASN1ObjectIdentifier dsaSigVariant3 = dsaSigAlgorithms.branch("3");

    ASN1ObjectIdentifier dsaSigVariant4 = dsaSigAlgorithms.branch("4");

    ASN1ObjectIdentifier dsaSigVariant5 = dsaSigAlgorithms.branch("5");

    ASN1ObjectIdentifier dsaSigVariant6 = dsaSigAlgorithms.branch("6");

    ASN1ObjectIdentifier dsaSigVariant7 = dsaSigAlgorithms.branch("7");

    ASN1ObjectIdentifier dsaSigVariant8 = dsaSigAlgorithms.branch("8");

    ASN1ObjectIdentifier dsaSigVariant9 = dsaSigAlgorithms.branch("9");

    ASN1ObjectIdentifier dsaSigVariant10 = dsaSigAlgorithms.branch("10");

    ASN1ObjectIdentifier dsaSigVariant11 = dsaSigAlgorithms.branch("11");

    ASN1ObjectIdentifier dsaSigVariant12 = dsaSigAlgorithms.branch("12");

    ASN1ObjectIdentifier dsaSigVariant13 = dsaSigAlgorithms.branch("13");

    ASN1ObjectIdentifier dsaSigVariant14 = dsaSigAlgorithms.branch("14");

    ASN1ObjectIdentifier dsaSigVariant15 = dsaSigAlgorithms.branch("15");

    ASN1ObjectIdentifier dsaSigVariant16 = dsaSigAlgorithms.branch("16");
}
