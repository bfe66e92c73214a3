package device.model;

/**
 * Pairs a firmware type, application or bootloader, with a version string.
 */
public interface FirmwareInfo {

    FirmwareType getType();

    String getVersion();
}
