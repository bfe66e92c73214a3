/*
 * Adapts a NamedChannel to the ResultCallback upload interface and to the session's own queries.
 * Each method hands one device call to the ExecutorHolder's runAndWrap, then returns or checks its
 * result. The upload steps turn a false result into a CommandException named after the CSR
 * command.
 */
package app.legacy.result;

import app.legacy.ExecutorHolder;
import channel2.NamedChannel;
import command.CommandException;
import connection.ResultCallback;
import error.ErrorCode;
import firmware.FirmwareId;
import firmware.FirmwareInfo;
import java.util.ArrayList;

/**
 * A connected CSR device. Every device call runs on the ExecutorHolder's single thread, so calls
 * from several threads never interleave on the link. attachExecutor must be called first.
 */
public class CsrDeviceConnection implements ResultCallback {

    private final NamedChannel device;
    /**
     * Not final because it is attached after construction; every method below dereferences it.
     */
    private ExecutorHolder executor;

    public CsrDeviceConnection(NamedChannel device) {
        this.device = device;
    }

    public void attachExecutor(ExecutorHolder executor) {
        this.executor = executor;
    }

    /**
     * Turns a false device result into BT_CMD_FAILED carrying the command name, for example
     * "csrFuInitUpload failed".
     */
    private static void check(boolean done, String command) throws CommandException {
        if (!done) {
            throw new CommandException(ErrorCode.BT_CMD_FAILED, command + " failed");
        }
    }

    /**
     * The device's max payload size, or -1 when it cannot be read.
     */
    @Override
    public int getMaxPayloadSize() {
        return executor.runAndWrap(device::getMaxPayloadSize);
    }

    @Override
    public void startWrite(int type, int size) throws CommandException {
        check(executor.runAndWrap(() -> device.initFirmwareUpload(type, size)), "csrFuInitUpload");
    }

    @Override
    public void writeChunk(int offset, byte[] data) throws CommandException {
        // The offset and data go to the device unchanged; splitting the image into chunks is up to
        // the caller.
        check(executor.runAndWrap(() -> device.uploadFirmwareBlock(offset, data)), "csrFuUploadBlock");
    }

    @Override
    public void finishWrite() throws CommandException {
        check(executor.runAndWrap(device::applyFirmware), "csrFUApply");
    }

    @Override
    public void reset() throws CommandException {
        // reset returns an object rather than a flag, so success here means the reply is non-null.
        check(executor.runAndWrap(device::reset) != null, "csrSysReset");
    }

    public boolean isConnected() {
        return executor.runAndWrap(device::isConnected);
    }

    public void disconnect() {
        // The lambda returns null only to fit runAndWrap's value-returning form; the disconnect
        // still runs on the executor thread.
        executor.runAndWrap(() -> {
            device.disconnect();
            return null;
        });
    }

    /**
     * null when the ids cannot be read.
     */
    public ArrayList<FirmwareId> getSupportedFirmwareIds() {
        return executor.runAndWrap(device::getSupportedFirmwareIds);
    }

    /**
     * null when the info cannot be read.
     */
    public FirmwareInfo getFirmwareInfo(FirmwareId id) {
        return executor.runAndWrap(() -> device.getFirmwareInfo(id));
    }

    /**
     * The device's echo, or null when no reply came.
     */
    public byte[] ping(byte[] data) {
        return executor.runAndWrap(() -> device.ping(data));
    }
}
