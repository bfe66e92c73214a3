/*
 * Builds FirmwareInfo from a key's advertisement: the caller supplies the firmware type and the
 * advertised name becomes the version.
 */
package adapter.mapping;

import application.ApplicationModel;

import bootloader.BootloaderModel;

import device.channel.ChannelPayload;
import device.model.FirmwareInfo;
import device.model.FirmwareType;

/**
 * Reads the firmware a key announces in its advertisement.
 */
public final class ResultMapper {

    private ResultMapper() {
    }

    /**
     * The service data of a key only tells application from bootloader; the version is the
     * advertised name (null when the advertisement has none).
     */
    public static FirmwareInfo map(ChannelPayload payload, FirmwareType type) {
        String version = payload.getCodec().getName();
        // Only BOOTLOADER gets a BootloaderModel; every other type, null included, falls through
        // to ApplicationModel.
        if (type == FirmwareType.BOOTLOADER) {
            return new BootloaderModel(version);
        }
        return new ApplicationModel(version);
    }
}
