/*
 * Holds the PHY that ConnectionParams prefers by default, LE_1M.
 */
package ble;

public final class Defaults {
    
    public static final PhyType defaultPhy = PhyType.LE_1M;
}
