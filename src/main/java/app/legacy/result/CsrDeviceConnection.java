package app.legacy.result;

import app.legacy.ExecutorHolder;
import channel2.NamedChannel;
import command.CommandException;
import connection.ResultCallback;
import error.ErrorCode;
import firmware.FirmwareId;
import firmware.FirmwareInfo;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A connected CSR device. Every device call runs on the ExecutorHolder's single thread, so calls
 * from several threads never interleave on the link. attachExecutor must be called first.
 */
public class CsrDeviceConnection implements ResultCallback {

    private final NamedChannel device;
    private ExecutorHolder executor;

    public CsrDeviceConnection(NamedChannel device) {
        this.device = device;
    }

    public void attachExecutor(ExecutorHolder executor) {
        this.executor = executor;
    }

    private <T> T call(Callable<T> task) {
        return executor.callAndWrap(() -> executor.getExecutor().submit(task).get());
    }

    private static void check(boolean done, String command) throws CommandException {
        if (!done) {
            throw new CommandException(ErrorCode.BT_CMD_FAILED, command + " failed");
        }
    }

    /**
     * The device's max payload size, or -1 when it cannot be read.
     */
    @Override
    public int getMtu() {
        return call(device::getMaxPayloadSize);
    }

    @Override
    public void startWrite(int type, int size) throws CommandException {
        check(call(() -> device.initFirmwareUpload(type, size)), "csrFuInitUpload");
    }

    @Override
    public void writeChunk(int offset, byte[] data) throws CommandException {
        check(call(() -> device.uploadFirmwareBlock(offset, data)), "csrFuUploadBlock");
    }

    @Override
    public void finishWrite() throws CommandException {
        check(call(device::applyFirmware), "csrFUApply");
    }

    @Override
    public void flush() throws CommandException {
        check(call(device::reset) != null, "csrSysReset");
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

    /**
     * null when the ids cannot be read.
     */
    public ArrayList<FirmwareId> getSupportedFirmwareIds() {
        return call(device::getSupportedFirmwareIds);
    }

    /**
     * null when the info cannot be read.
     */
    public FirmwareInfo getFirmwareInfo(FirmwareId id) {
        return call(() -> device.getFirmwareInfo(id));
    }

    /**
     * The device's echo, or null when no reply came.
     */
    public byte[] ping(byte[] data) {
        return call(() -> device.ping(data));
    }
}
