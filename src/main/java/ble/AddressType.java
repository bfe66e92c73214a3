/*
 * Kinds of device address; declaration order makes PUBLIC sort before RANDOM in DeviceAddress.
 */
package ble;

public enum AddressType {
    PUBLIC, RANDOM
}
