/*
 * Builds a NamedChannel for one device address through the CsrDeviceFactory and the shared
 * ChannelFactory instance. It connects the channel using the stored timeout and retry count, then
 * wraps it in a CsrDeviceConnection. All settings are fixed at construction, and every call
 * creates a fresh channel.
 */
package app.connect;

import app.channel.ChannelFactory;
import app.legacy.result.CsrDeviceConnection;
import error.ErrorCode;
import app.sdk.SdkException;
import channel2.NamedChannel;
import csr.device.CsrDeviceFactory;

import java.util.concurrent.Callable;

/**
 * Callable, so the connection attempt can run on an executor. It returns a connected
 * CsrDeviceConnection or throws SdkException.
 */
public class BtCsrLegacyConnectTask implements Callable<CsrDeviceConnection> {
    private boolean encrypted;
    private String address;
    private CsrDeviceFactory connector;
    int timeoutMs;
    int retryCount;

    public BtCsrLegacyConnectTask(CsrDeviceFactory connector, String address, boolean encrypted, int timeoutMs, int retryCount) {
        this.encrypted = encrypted;
        this.address = address;
        this.connector = connector;
        this.timeoutMs = timeoutMs;
        this.retryCount = retryCount;
    }

    @Override
    public CsrDeviceConnection call() throws SdkException {
        // The created object is cast to NamedChannel, so if the factory returns some other type
        // the call fails with ClassCastException.
        NamedChannel channel = (NamedChannel) connector.create(ChannelFactory.getInstance(), address, "", encrypted, NamedChannel.class);
        if (channel == null) {
            throw new SdkException(ErrorCode.SDK_INTERNAL_ERROR, "BtCsrLegacyProduct is null");
        }
        // A false result from connect is reported as BT_DEVICE_CONNECTION_FAIL; a null channel is
        // reported separately above as SDK_INTERNAL_ERROR.
        if (!channel.connect(timeoutMs, retryCount)) {
            throw new SdkException(ErrorCode.BT_DEVICE_CONNECTION_FAIL, "Connection failed");
        }

        return new CsrDeviceConnection(channel);
    }
}
