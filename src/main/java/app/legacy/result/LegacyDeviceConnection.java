/*
 * Adapts a TransformChannel to the raw-socket Callback: exchange sends one request and returns the
 * device's reply. isConnected and disconnect serve the session, and all device calls go through
 * the attached ExecutorHolder.
 */
package app.legacy.result;

import app.legacy.ExecutorHolder;
import channel2.TransformChannel;
import command.CommandException;
import connection.Callback;
import error.ErrorCode;

/**
 * A connected raw request/response device. Every device call runs on the ExecutorHolder's single
 * thread. attachExecutor must be called first.
 */
public class LegacyDeviceConnection implements Callback {

    private final TransformChannel device;
    private ExecutorHolder executor;

    public LegacyDeviceConnection(TransformChannel device) {
        this.device = device;
    }

    public void attachExecutor(ExecutorHolder executor) {
        this.executor = executor;
    }

    /**
     * A request that gets no reply fails with BT_CMD_FAILED.
     */
    @Override
    public byte[] exchange(byte[] request) throws CommandException {
        byte[] reply = executor.runAndWrap(() -> device.transform(request));
        // A null reply becomes an exception, so callers of exchange never receive null.
        if (reply == null) {
            throw new CommandException(ErrorCode.BT_CMD_FAILED, "no reply");
        }
        return reply;
    }

    public boolean isConnected() {
        return executor.runAndWrap(device::isConnected);
    }

    public void disconnect() {
        // Returns null only because runAndWrap takes a value-returning task.
        executor.runAndWrap(() -> {
            device.disconnect();
            return null;
        });
    }
}
