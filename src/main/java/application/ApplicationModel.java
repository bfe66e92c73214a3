/*
 * FirmwareInfo with a fixed APPLICATION type and a version given at construction, which is null
 * when the advertisement carries no name.
 */
package application;

import device.model.FirmwareInfo;
import device.model.FirmwareType;

/**
 * A key running its application firmware.
 */
public class ApplicationModel implements FirmwareInfo {

    private final String version;

    public ApplicationModel(String version) {
        this.version = version;
    }

    @Override
    public FirmwareType getType() {
        return FirmwareType.APPLICATION;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
