package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public interface SecObjectIdentifiers
{
    /**
     * Parsed from its dotted string by the ASN1ObjectIdentifier constructor, which throws
     * IllegalArgumentException on a malformed value; a bad literal here would make initialization
     * of the whole interface fail, taking every constant with it.
     */
    static final ASN1ObjectIdentifier       secgRoot            = new ASN1ObjectIdentifier("1.3.132.0");

    /**
     * The number in each name matches the string passed to branch. The sequence skips 11 to 14 and 18
     * to 21, so a field cannot be inferred from its neighbours.
     */
    static final ASN1ObjectIdentifier       secgArc1            = secgRoot.branch("1");
    /**
     * Worked example: secgRoot.branch("2") yields 1.3.132.0.2, and secgArc10 below yields
     * 1.3.132.0.10, a single arc of value ten rather than a nested pair.
     */
    static final ASN1ObjectIdentifier       secgArc2            = secgRoot.branch("2");
    static final ASN1ObjectIdentifier       secgArc3            = secgRoot.branch("3");
    static final ASN1ObjectIdentifier       secgArc4            = secgRoot.branch("4");
    static final ASN1ObjectIdentifier       secgArc5            = secgRoot.branch("5");
    static final ASN1ObjectIdentifier       secgArc6            = secgRoot.branch("6");
    static final ASN1ObjectIdentifier       secgArc7            = secgRoot.branch("7");
    static final ASN1ObjectIdentifier       secgArc8            = secgRoot.branch("8");
    static final ASN1ObjectIdentifier       secgArc9            = secgRoot.branch("9");
    static final ASN1ObjectIdentifier       secgArc10           = secgRoot.branch("10");
    static final ASN1ObjectIdentifier       secgArc15           = secgRoot.branch("15");
    static final ASN1ObjectIdentifier       secgArc16           = secgRoot.branch("16");
    static final ASN1ObjectIdentifier       secgArc17           = secgRoot.branch("17");
    static final ASN1ObjectIdentifier       secgArc22           = secgRoot.branch("22");
    static final ASN1ObjectIdentifier       secgArc23           = secgRoot.branch("23");
    static final ASN1ObjectIdentifier       secgArc24           = secgRoot.branch("24");
    static final ASN1ObjectIdentifier       secgArc25           = secgRoot.branch("25");
    static final ASN1ObjectIdentifier       secgArc26           = secgRoot.branch("26");
    static final ASN1ObjectIdentifier       secgArc27           = secgRoot.branch("27");
    static final ASN1ObjectIdentifier       secgArc28           = secgRoot.branch("28");
    static final ASN1ObjectIdentifier       secgArc29           = secgRoot.branch("29");
    static final ASN1ObjectIdentifier       secgArc30           = secgRoot.branch("30");
    static final ASN1ObjectIdentifier       secgArc31           = secgRoot.branch("31");
    static final ASN1ObjectIdentifier       secgArc32           = secgRoot.branch("32");
    static final ASN1ObjectIdentifier       secgArc33           = secgRoot.branch("33");
    static final ASN1ObjectIdentifier       secgArc34           = secgRoot.branch("34");
    static final ASN1ObjectIdentifier       secgArc35           = secgRoot.branch("35");
    static final ASN1ObjectIdentifier       secgArc36           = secgRoot.branch("36");
    static final ASN1ObjectIdentifier       secgArc37           = secgRoot.branch("37");
    static final ASN1ObjectIdentifier       secgArc38           = secgRoot.branch("38");
    static final ASN1ObjectIdentifier       secgArc39           = secgRoot.branch("39");

    /**
     * These come from X9ObjectIdentifiers rather than secgRoot, so reading them first triggers X9ObjectIdentifiers's class
     * initialization.
     */
    static final ASN1ObjectIdentifier       secgRefP            = X9ObjectIdentifiers.prime192v1;
    /**
     * Both aliases are the very same references as the X9 constants, so identity and equality with
     * those fields hold and no new identifier is built here.
     */
    static final ASN1ObjectIdentifier       secgRefV            = X9ObjectIdentifiers.prime256v1;

    /**
     * A second root beside secgRoot, whose branches below each add two arcs instead of one.
     */
    static final ASN1ObjectIdentifier       certicomRoot        = new ASN1ObjectIdentifier("1.3.132.1");

    /**
     * branch accepts a multi-arc string: certicomRoot.branch("11.0") gives 1.3.132.1.11.0, two
     * levels below certicomRoot.
     */
    static final ASN1ObjectIdentifier       certicomArc11Dot0   = certicomRoot.branch("11.0");
    static final ASN1ObjectIdentifier       certicomArc11Dot1   = certicomRoot.branch("11.1");
    static final ASN1ObjectIdentifier       certicomArc11Dot2   = certicomRoot.branch("11.2");
    static final ASN1ObjectIdentifier       certicomArc11Dot3   = certicomRoot.branch("11.3");

    /**
     * Every group follows one pattern: the first arc names the group (11, 14, 15 or 16) and the
     * second runs from 0 to 3.
     */
    static final ASN1ObjectIdentifier       certicomArc14Dot0   = certicomRoot.branch("14.0");
    static final ASN1ObjectIdentifier       certicomArc14Dot1   = certicomRoot.branch("14.1");
    static final ASN1ObjectIdentifier       certicomArc14Dot2   = certicomRoot.branch("14.2");
    static final ASN1ObjectIdentifier       certicomArc14Dot3   = certicomRoot.branch("14.3");

    static final ASN1ObjectIdentifier       certicomArc15Dot0   = certicomRoot.branch("15.0");
    static final ASN1ObjectIdentifier       certicomArc15Dot1   = certicomRoot.branch("15.1");
    static final ASN1ObjectIdentifier       certicomArc15Dot2   = certicomRoot.branch("15.2");
    static final ASN1ObjectIdentifier       certicomArc15Dot3   = certicomRoot.branch("15.3");

    /**
     * Last group: certicomArc16Dot3, for example, resolves to 1.3.132.1.16.3.
     */
    static final ASN1ObjectIdentifier       certicomArc16Dot0   = certicomRoot.branch("16.0");
    static final ASN1ObjectIdentifier       certicomArc16Dot1   = certicomRoot.branch("16.1");
    static final ASN1ObjectIdentifier       certicomArc16Dot2   = certicomRoot.branch("16.2");
    static final ASN1ObjectIdentifier       certicomArc16Dot3   = certicomRoot.branch("16.3");
}
