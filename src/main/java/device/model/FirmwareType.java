package device.model;

/**
 * Two constants telling application firmware apart from bootloader firmware.
 */
public enum FirmwareType {

    APPLICATION,

    BOOTLOADER
}
