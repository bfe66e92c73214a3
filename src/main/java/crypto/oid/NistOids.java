package crypto.oid;

import asn1.ObjectIdentifier;

/**
 * Interface fields are implicitly public static final and are initialised top to bottom, so every
 * parent arc must stay declared above the constants branched from it.
 */
public interface NistOids {

    /**
     * Root of the NIST algorithm arc. Every other identifier here descends from it.
     */
    ObjectIdentifier nistAlgorithms = new ObjectIdentifier("2.16.840.1.101.3.4");

    /**
     * oid: 2.16.840.1.101.3.4.2
     */
    ObjectIdentifier hashAlgorithms = nistAlgorithms.branch("2");

    /**
     * branch appends one decimal arc to its parent, so sha256 is 2.16.840.1.101.3.4.2.1.
     */
    ObjectIdentifier sha256 = hashAlgorithms.branch("1");

    ObjectIdentifier sha384 = hashAlgorithms.branch("2");

    ObjectIdentifier sha512 = hashAlgorithms.branch("3");

    ObjectIdentifier sha224 = hashAlgorithms.branch("4");

    ObjectIdentifier sha512_224 = hashAlgorithms.branch("5");

    ObjectIdentifier sha512_256 = hashAlgorithms.branch("6");

    ObjectIdentifier sha3_224 = hashAlgorithms.branch("7");

    ObjectIdentifier sha3_256 = hashAlgorithms.branch("8");

    ObjectIdentifier sha3_384 = hashAlgorithms.branch("9");

    /**
     * A multi-digit arc is one component: sha3_512 is 2.16.840.1.101.3.4.2.10, not .1.0.
     */
    ObjectIdentifier sha3_512 = hashAlgorithms.branch("10");

    ObjectIdentifier shake128 = hashAlgorithms.branch("11");

    ObjectIdentifier shake256 = hashAlgorithms.branch("12");

    ObjectIdentifier hmacSha3_224 = hashAlgorithms.branch("13");

    ObjectIdentifier hmacSha3_256 = hashAlgorithms.branch("14");

    ObjectIdentifier hmacSha3_384 = hashAlgorithms.branch("15");

    ObjectIdentifier hmacSha3_512 = hashAlgorithms.branch("16");

    ObjectIdentifier hmacSha512_224 = hashAlgorithms.branch("17");

    ObjectIdentifier hmacSha512_256 = hashAlgorithms.branch("18");

    ObjectIdentifier hmacSha256Variant = hashAlgorithms.branch("19");

    ObjectIdentifier hmacSha384Variant = hashAlgorithms.branch("20");

    /**
     * Block cipher arc 2.16.840.1.101.3.4.1. Arc numbers are fixed identifiers, not indexes, so
     * gaps such as 8 to 21 and 28 to 41 must not be closed up.
     */
    ObjectIdentifier blockAlgorithms = nistAlgorithms.branch("1");

    ObjectIdentifier aes128Ecb = blockAlgorithms.branch("1");

    ObjectIdentifier aes128Cbc = blockAlgorithms.branch("2");

    ObjectIdentifier aes128Ofb = blockAlgorithms.branch("3");

    ObjectIdentifier aes128Cfb = blockAlgorithms.branch("4");

    ObjectIdentifier aes192Ecb = blockAlgorithms.branch("5");

    ObjectIdentifier aes192Cbc = blockAlgorithms.branch("6");

    ObjectIdentifier aes192Ofb = blockAlgorithms.branch("7");

    ObjectIdentifier aes192Cfb = blockAlgorithms.branch("8");

    ObjectIdentifier aes256Ecb = blockAlgorithms.branch("21");

    ObjectIdentifier aes256Cbc = blockAlgorithms.branch("22");

    ObjectIdentifier aes256Ofb = blockAlgorithms.branch("23");

    ObjectIdentifier aes256Cfb = blockAlgorithms.branch("24");

    ObjectIdentifier aes128Wrap = blockAlgorithms.branch("25");

    ObjectIdentifier aes128WrapPad = blockAlgorithms.branch("26");

    ObjectIdentifier aes192Wrap = blockAlgorithms.branch("27");

    ObjectIdentifier aes192WrapPad = blockAlgorithms.branch("28");

    ObjectIdentifier aes256Wrap = blockAlgorithms.branch("41");

    ObjectIdentifier aes256WrapPad = blockAlgorithms.branch("42");

    ObjectIdentifier aes128Gcm = blockAlgorithms.branch("43");

    ObjectIdentifier aes128Ccm = blockAlgorithms.branch("44");

    ObjectIdentifier aes192Gcm = blockAlgorithms.branch("45");

    ObjectIdentifier aes192Ccm = blockAlgorithms.branch("46");

    ObjectIdentifier aes256Gcm = blockAlgorithms.branch("47");

    ObjectIdentifier aes256Ccm = blockAlgorithms.branch("48");

    /**
     * oid: 2.16.840.1.101.3.4.3
     */
    ObjectIdentifier nistSigAlgorithms = nistAlgorithms.branch("3");

    /**
     * Same object as nistSigAlgorithms, not a further branch, so dsaSigVariant1 is
     * 2.16.840.1.101.3.4.3.1.
     */
    ObjectIdentifier dsaSigAlgorithms = nistSigAlgorithms;

    ObjectIdentifier dsaSigVariant1 = dsaSigAlgorithms.branch("1");

    ObjectIdentifier dsaSigVariant2 = dsaSigAlgorithms.branch("2");

    ObjectIdentifier dsaSigVariant3 = dsaSigAlgorithms.branch("3");

    ObjectIdentifier dsaSigVariant4 = dsaSigAlgorithms.branch("4");

    ObjectIdentifier dsaSigVariant5 = dsaSigAlgorithms.branch("5");

    ObjectIdentifier dsaSigVariant6 = dsaSigAlgorithms.branch("6");

    ObjectIdentifier dsaSigVariant7 = dsaSigAlgorithms.branch("7");

    ObjectIdentifier dsaSigVariant8 = dsaSigAlgorithms.branch("8");

    ObjectIdentifier dsaSigVariant9 = dsaSigAlgorithms.branch("9");

    ObjectIdentifier dsaSigVariant10 = dsaSigAlgorithms.branch("10");

    ObjectIdentifier dsaSigVariant11 = dsaSigAlgorithms.branch("11");

    ObjectIdentifier dsaSigVariant12 = dsaSigAlgorithms.branch("12");

    ObjectIdentifier dsaSigVariant13 = dsaSigAlgorithms.branch("13");

    ObjectIdentifier dsaSigVariant14 = dsaSigAlgorithms.branch("14");

    ObjectIdentifier dsaSigVariant15 = dsaSigAlgorithms.branch("15");

    ObjectIdentifier dsaSigVariant16 = dsaSigAlgorithms.branch("16");
}
