package device.model;

import device.ScannedDevice;

/**
 * Callbacks for firmware info, a device descriptor, start, finish, and a transfer pairing a
 * scanned device with a response.
 */
public interface SessionListener {

    void onInfo(FirmwareInfo info);

    void onDescriptor(DeviceDescriptor descriptor);

    void onStart();

    void onFinish();

    void transfer(ScannedDevice request, TransferResponse response);
}
