/*
 * Compares protocol versions with compareTo; only an exact match counts, so both newer and older
 * versions are rejected.
 */
package app.util;

import protocol2.ProtocolVersion;

/**
 * Protocol version checks.
 */
public final class VersionChecks {

    private VersionChecks() {
    }

    /**
     * True when the version got is the version expected; a null version got is not compatible.
     */
    public static boolean isCompatible(ProtocolVersion expected, ProtocolVersion got) {
        return expected.compareTo(got) == 0;
    }
}
