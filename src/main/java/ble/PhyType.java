/*
 * Physical layer choices a connection may prefer; ConnectionParams keeps them in an EnumSet.
 */
package ble;

public enum PhyType {
    LE_1M,
    LE_2M
}
