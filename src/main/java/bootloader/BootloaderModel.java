/*
 * FirmwareInfo with a fixed BOOTLOADER type and a version given at construction, which is null
 * when the advertisement carries no name.
 */
package bootloader;

import device.model.FirmwareInfo;
import device.model.FirmwareType;

/**
 * A key running its bootloader.
 */
public class BootloaderModel implements FirmwareInfo {

    private final String version;

    public BootloaderModel(String version) {
        this.version = version;
    }

    @Override
    public FirmwareType getType() {
        return FirmwareType.BOOTLOADER;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
