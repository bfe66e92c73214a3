package app.legacy.result;

import app.legacy.ExecutorHolder;
import channel2.TransformChannel;
import command.CommandException;
import connection.Callback;
import error.ErrorCode;
import java.util.concurrent.Callable;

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

    private <T> T call(Callable<T> task) {
        return executor.callAndWrap(() -> executor.getExecutor().submit(task).get());
    }

    /**
     * A request that gets no reply fails with BT_CMD_FAILED.
     */
    @Override
    public byte[] exchange(byte[] request) throws CommandException {
        byte[] reply = call(() -> device.transform(request));
        if (reply == null) {
            throw new CommandException(ErrorCode.BT_CMD_FAILED, "no reply");
        }
        return reply;
    }

    public boolean isConnected() {
        return call(device::isConnected);
    }

    public void disconnect() {
        call(() -> {
            device.disconnect();
            return null;
        });
    }
}
