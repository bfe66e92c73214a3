package oid2;

import c7.n_2;

public interface ObjectIdentifiers {
    /**
     * Interface fields are static and initialized top to bottom, so cryptoRoot must stay first.
     * Each child appends its suffix through o.
     */
    n_2 cryptoRoot = new n_2("1.2.643.2.2");
    n_2 oid9 = cryptoRoot.o("9");
    n_2 oid10 = cryptoRoot.o("10");
    n_2 oid13_0 = cryptoRoot.o("13.0");
    n_2 oid13_1 = cryptoRoot.o("13.1");
    n_2 oid21 = cryptoRoot.o("21");
    n_2 oid31_0 = cryptoRoot.o("31.0");
    n_2 oid31_1 = cryptoRoot.o("31.1");
    n_2 oid31_2 = cryptoRoot.o("31.2");
    n_2 oid31_3 = cryptoRoot.o("31.3");
    n_2 oid31_4 = cryptoRoot.o("31.4");
    n_2 oid20 = cryptoRoot.o("20");
    n_2 oid19 = cryptoRoot.o("19");
    n_2 oid4 = cryptoRoot.o("4");
    n_2 oid3 = cryptoRoot.o("3");
    n_2 oid30_1 = cryptoRoot.o("30.1");
    n_2 oid32_2 = cryptoRoot.o("32.2");
    n_2 oid32_3 = cryptoRoot.o("32.3");
    n_2 oid32_4 = cryptoRoot.o("32.4");
    n_2 oid32_5 = cryptoRoot.o("32.5");
    n_2 oid33_1 = cryptoRoot.o("33.1");
    n_2 oid33_2 = cryptoRoot.o("33.2");
    n_2 oid33_3 = cryptoRoot.o("33.3");
    n_2 oid35_1 = cryptoRoot.o("35.1");
    n_2 oid35_2 = cryptoRoot.o("35.2");
    n_2 oid35_3 = cryptoRoot.o("35.3");
    n_2 oid36_0 = cryptoRoot.o("36.0");
    n_2 oid36_1 = cryptoRoot.o("36.1");
    /**
     * The Alt fields repeat the 36.0 and 36.1 suffixes, so each pair names the same identifier
     * string.
     */
    n_2 oid36_0Alt = cryptoRoot.o("36.0");
    n_2 oid36_1Alt = cryptoRoot.o("36.1");
    n_2 oid96 = cryptoRoot.o("96");
    n_2 oid98 = cryptoRoot.o("98");
}
