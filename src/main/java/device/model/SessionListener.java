package device.model;

/**
 * Session callbacks for info, descriptor, start and finish events, plus transfers.
 */
public interface SessionListener {

    void onInfo(FirmwareInfo info);

    void onDescriptor(DeviceDescriptor descriptor);

    void onStart();

    void onFinish();

    void transfer(TransferRequest request, TransferResponse response);
}
