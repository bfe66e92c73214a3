/*
 * Opens device connections by running a connect task on the holder's single thread while the
 * caller blocks until it finishes, and callAndWrap turns errors into SdkException. There are two
 * paths, one building a CSR connection and one a legacy connection, and both take the same
 * address, bonding flag, timeout and attempt count. Each finished connection receives the same
 * ExecutorHolder, so later work on it shares the thread used for connecting.
 */
package app.legacy;

import connection.Callback;

import connection.ResultCallback;

import app.connect.BtCsrLegacyConnectTask;

import app.connect.BtLegacyConnectTask;

import app.factory.LegacyConnectionService;

import app.legacy.result.CsrDeviceConnection;

import app.legacy.result.LegacyDeviceConnection;

import csr.device.CsrDeviceFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacyConnector implements LegacyConnectionService {

    private final Logger logger = Logger.getLogger("LegacyService");

    private ExecutorHolder executor = new ExecutorHolder();

    /**
     * Passed unchanged to every connect task, and nothing in this class assigns it.
     */
    protected CsrDeviceFactory deviceConfig;

    private CsrDeviceConnection connectCsrSync(String macAddress, boolean bonded, int timeout, int attempts) throws InterruptedException, ExecutionException {
        BtCsrLegacyConnectTask task = new BtCsrLegacyConnectTask(deviceConfig, macAddress, bonded, timeout, attempts);
        ExecutorService ex = executor.getExecutor();

        Future<CsrDeviceConnection> future = ex.submit(task);
        // Blocks until the task ends. A task failure arrives as ExecutionException, which
        // callAndWrap unwraps.
        return future.get();
    }

    private LegacyDeviceConnection connectLegacySync(String macAddress, boolean bonded, int timeout, int attempts) throws InterruptedException, ExecutionException {
        BtLegacyConnectTask task = new BtLegacyConnectTask(deviceConfig, macAddress, bonded, timeout, attempts);
        ExecutorService ex = executor.getExecutor();

        Future<LegacyDeviceConnection> future = ex.submit(task);
        return future.get();
    }

    @Override
    public ResultCallback createConnection(String macAddress, boolean bonded, int timeout, int attempts) {
        logger.log(Level.INFO, "connectCsrLegacyDevice");

        // The callable runs on the calling thread, which waits, while the connect task itself runs
        // on the executor thread.
        CsrDeviceConnection deviceConnection =
                executor.callAndWrap(() -> connectCsrSync(macAddress, bonded, timeout, attempts));

        deviceConnection.attachExecutor(executor);
        return deviceConnection;
    }

    @Override
    public Callback createSocket(String macAddress, boolean bonded, int timeout, int attempts) {
        logger.log(Level.INFO, "connectLegacyDevice");

        LegacyDeviceConnection connection =
                executor.callAndWrap(() -> connectLegacySync(macAddress, bonded, timeout, attempts));

        connection.attachExecutor(executor);
        return connection;
    }

}
