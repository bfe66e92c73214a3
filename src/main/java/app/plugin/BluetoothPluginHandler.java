/*
 * Bridges platform method-channel calls to an Sdk implemented by ConnectionSession. onMethodCall
 * hands each call to a cached thread pool. There dispatchCall switches on the method name, runs
 * the matching Sdk operation and posts a reply through MainThreadDispatcher: success with a value,
 * an error, or not-implemented for unknown names. The two listeners created in the constructor are
 * given to the session and exposed through getters. Nothing serializes the calls, so several Sdk
 * operations can run on the session at the same time.
 */
package app.plugin;

import android.content.Context;
import app.api.Sdk;
import callback2.DefaultMainThreadCallback;
import callback2.MainThreadDispatcher;
import events.Message;
import app.sdk.SdkException;
import app.session2.ConnectionSession;
import error.ProtocolException;
import platform.channel.MethodCall;
import platform.channel.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes platform method calls by name to the SDK. Each call runs on a pool thread and replies
 * through MainThreadDispatcher.
 */
public class BluetoothPluginHandler implements MethodChannel.MethodCallHandler {
    private Sdk sdk;
    private ExecutorService executor;
    private Message taskListener;
    private Message scanListener;

    public BluetoothPluginHandler(Context appContext) {
        // A cached pool starts threads on demand, so a long-running firmware update occupies its
        // own thread while calls such as cancel or isConnected run on others.
        executor = Executors.newCachedThreadPool();
        scanListener = new DefaultMainThreadCallback();
        taskListener = new DefaultMainThreadCallback();
        // The session receives these same listener instances, and getScanListener and
        // getTaskListener return them.
        sdk = new ConnectionSession(appContext,scanListener, taskListener);
    }

    private void cancelBicFirmware(MethodCall call) {
        sdk.cancelBicFirmware();
    }

    private void cancelIfbFirmware(MethodCall call) {
        sdk.cancelIfbFirmware();
    }

    private void connect(MethodCall call) {
        String address = call.argument("address");
        boolean csrProtocol = call.argument("csrProtocol");
        sdk.connect(address, csrProtocol);
    }

    private void disconnect(MethodCall call) {
        sdk.disconnect();
    }

    private ArrayList<String> getSysFirmware(MethodCall call) {
        return sdk.getSysFirmware();
    }

    private Boolean isConnected(MethodCall call) {
        return sdk.isConnected();
    }

    private Boolean isKeepLiving(MethodCall call) {
        return sdk.isKeepAliveRunning();
    }

    private void dispatchCall(MethodCall call, MethodChannel.Result result) {
        try {
            Object returnValue;
            // Cases that break share the single postSuccess after the switch. The keep-alive cases
            // and default post their own reply and return early, so no path reaches that shared
            // postSuccess a second time.
            switch (call.method) {
                case "startScan":
                    returnValue = startScan(call);
                    break;
                case "stopScan":
                    stopScan(call);
                    // Void operations reply with a fixed text, which only confirms that the Sdk
                    // call returned without throwing.
                    returnValue = "Stopped scan";
                    break;
                case "updateIFBFirmware":
                    updateIfbFirmware(call);
                    returnValue = "IFB Firmware updated";
                    break;
                case "updateBICFirmware":
                    updateBicFirmware(call);
                    returnValue = "BIC Firmware updated";
                    break;
                case "cancelIFBFirmware":
                    cancelIfbFirmware(call);
                    returnValue = "IFB Firmware cancelled";
                    break;
                case "cancelBICFirmware":
                    cancelBicFirmware(call);
                    returnValue = "BIC Firmware cancelled";
                    break;
                case "connect":
                    connect(call);
                    returnValue = "Device Connected";
                    break;
                case "isConnected":
                    // The Boolean from the Sdk is sent as the reply value.
                    returnValue = isConnected(call);
                    break;
                case "disconnect":
                    disconnect(call);
                    returnValue = "Device Disconnected";
                    break;
                case "getSysFirmware":
                    returnValue = getSysFirmware(call);
                    break;
                case "startKeepAlive":
                    startKeepAlive(call);
                    MainThreadDispatcher.postSuccess(result, "startKeepAlive");
                    return;
                case "isKeepLiving":
                    Boolean value = isKeepLiving(call);
                    isKeepLiving(call);
                    MainThreadDispatcher.postSuccess(result, value);
                    return;
                case "stopKeepAlive":
                    stopKeepAlive(call);
                    MainThreadDispatcher.postSuccess(result, "stopKeepAlive");
                    return;
                default:
                    // An unknown method name gets a not-implemented reply rather than an error.
                    MainThreadDispatcher.postNotImplemented(result);
                    return;
            }
            MainThreadDispatcher.postSuccess(result, returnValue);
        } catch (ProtocolException sdkException) {
            // For a ProtocolException, the error code's enum name is sent as the code and the
            // exception message as both message and details.
            MainThreadDispatcher.postError(result, sdkException.getErrorCode().name(), sdkException.getMessage(), sdkException.getMessage());
        } catch (Exception e1) {
            // Any other exception is reported with code "0", with its message (possibly null) as
            // both message and details.
            MainThreadDispatcher.postError(result, "0", e1.getMessage(), e1.getMessage());
        }
    }

    private void startKeepAlive(MethodCall call) {
        sdk.startKeepAlive();
    }

    /**
     * The result of Sdk.startScan becomes the reply value for "startScan".
     */
    private Boolean startScan(MethodCall call) throws SdkException {
        return sdk.startScan();
    }

    private void stopKeepAlive(MethodCall call) {
        sdk.stopKeepAlive();
    }

    private void stopScan(MethodCall call) throws SdkException {
        sdk.stopScan();
    }

    private void updateBicFirmware(MethodCall call) throws Exception {
        String filePath = call.argument("filePath");
        // The path is passed to the Sdk unchanged; any exception goes to dispatchCall's catch
        // blocks and becomes an error reply.
        sdk.updateBicFirmware(filePath);
    }

    private void updateIfbFirmware(MethodCall call) throws Exception {
        String filePath = call.argument("filePath");
        sdk.updateIfbFirmware(filePath);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The handler returns at once; the reply is posted later from a pool thread through
        // MainThreadDispatcher.
        Runnable r = () -> dispatchCall(call, result);
        executor.submit(r);
    }

    public Message getScanListener() {
        return scanListener;
    }

    public Message getTaskListener() {
        return taskListener;
    }
}
