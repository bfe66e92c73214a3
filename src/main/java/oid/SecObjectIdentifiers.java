package oid;

import c7.n_2;

import q7.j_2;

/**
 * Fields declared in an interface are implicitly public, static and final, so every implementing
 * class inherits these names unqualified.
 */
public interface SecObjectIdentifiers
{
    /**
     * Keep this above every field derived from it. Interface fields initialize in textual order,
     * and a forward reference by simple name does not compile.
     */
    static final n_2       secgRoot            = new n_2("1.3.132.0");

    /**
     * The number in each name matches the string passed to o. The sequence skips 11 to 14 and 18
     * to 21, so a field cannot be inferred from its neighbours.
     */
    static final n_2       secgArc1            = secgRoot.o("1");
    static final n_2       secgArc2            = secgRoot.o("2");
    static final n_2       secgArc3            = secgRoot.o("3");
    static final n_2       secgArc4            = secgRoot.o("4");
    static final n_2       secgArc5            = secgRoot.o("5");
    static final n_2       secgArc6            = secgRoot.o("6");
    static final n_2       secgArc7            = secgRoot.o("7");
    static final n_2       secgArc8            = secgRoot.o("8");
    static final n_2       secgArc9            = secgRoot.o("9");
    static final n_2       secgArc10           = secgRoot.o("10");
    static final n_2       secgArc15           = secgRoot.o("15");
    static final n_2       secgArc16           = secgRoot.o("16");
    static final n_2       secgArc17           = secgRoot.o("17");
    static final n_2       secgArc22           = secgRoot.o("22");
    static final n_2       secgArc23           = secgRoot.o("23");
    static final n_2       secgArc24           = secgRoot.o("24");
    static final n_2       secgArc25           = secgRoot.o("25");
    static final n_2       secgArc26           = secgRoot.o("26");
    static final n_2       secgArc27           = secgRoot.o("27");
    static final n_2       secgArc28           = secgRoot.o("28");
    static final n_2       secgArc29           = secgRoot.o("29");
    static final n_2       secgArc30           = secgRoot.o("30");
    static final n_2       secgArc31           = secgRoot.o("31");
    static final n_2       secgArc32           = secgRoot.o("32");
    static final n_2       secgArc33           = secgRoot.o("33");
    static final n_2       secgArc34           = secgRoot.o("34");
    static final n_2       secgArc35           = secgRoot.o("35");
    static final n_2       secgArc36           = secgRoot.o("36");
    static final n_2       secgArc37           = secgRoot.o("37");
    static final n_2       secgArc38           = secgRoot.o("38");
    static final n_2       secgArc39           = secgRoot.o("39");

    /**
     * These come from j_2 rather than secgRoot, so reading them first triggers j_2's class
     * initialization.
     */
    static final n_2       secgRefP            = j_2.P;
    static final n_2       secgRefV            = j_2.V;

    /**
     * This second root is built from its own literal, not from secgRoot. Its arcs take
     * two-component strings such as "11.0".
     */
    static final n_2       certicomRoot        = new n_2("1.3.132.1");

    static final n_2       certicomArc11Dot0   = certicomRoot.o("11.0");
    static final n_2       certicomArc11Dot1   = certicomRoot.o("11.1");
    static final n_2       certicomArc11Dot2   = certicomRoot.o("11.2");
    static final n_2       certicomArc11Dot3   = certicomRoot.o("11.3");

    static final n_2       certicomArc14Dot0   = certicomRoot.o("14.0");
    static final n_2       certicomArc14Dot1   = certicomRoot.o("14.1");
    static final n_2       certicomArc14Dot2   = certicomRoot.o("14.2");
    static final n_2       certicomArc14Dot3   = certicomRoot.o("14.3");

    static final n_2       certicomArc15Dot0   = certicomRoot.o("15.0");
    static final n_2       certicomArc15Dot1   = certicomRoot.o("15.1");
    static final n_2       certicomArc15Dot2   = certicomRoot.o("15.2");
    static final n_2       certicomArc15Dot3   = certicomRoot.o("15.3");

    static final n_2       certicomArc16Dot0   = certicomRoot.o("16.0");
    static final n_2       certicomArc16Dot1   = certicomRoot.o("16.1");
    static final n_2       certicomArc16Dot2   = certicomRoot.o("16.2");
    static final n_2       certicomArc16Dot3   = certicomRoot.o("16.3");
}
