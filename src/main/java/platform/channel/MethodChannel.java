/*
 * Carries method calls, each a method name with arguments, over a named channel. It encodes them
 * with a MethodCodec, StandardMethodCodec by default, and sends the bytes through a
 * BinaryMessenger. On the calling side, ResultWrapper decodes the reply envelope into success,
 * error or notImplemented. On the receiving side, CallHandlerWrapper decodes the call and gives
 * the handler a Result that encodes its answer. A null reply stands for notImplemented in both
 * directions.
 */
package platform.channel;

import java.nio.ByteBuffer;

import logging.DebugLog;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String channelName;
    private final MethodCodec codec;
    /**
     * When non-null, the call handler is registered on this queue instead of directly.
     */
    private final BinaryMessenger.TaskQueue taskQueue;

    public MethodChannel(BinaryMessenger messenger, String channelName) {
        this(messenger, channelName, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String channelName, MethodCodec codec) {
        this(messenger, channelName, codec, null);
    }

    public MethodChannel(BinaryMessenger messenger, String channelName, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.channelName = channelName;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /**
     Invokes a method over this channel without a result callback.
     */
    public void invokeMethod(String method, Object arguments) {
        invokeMethodWithResult(method, arguments, null);
    }

    public void invokeMethodWithResult(String method, Object arguments, Result callback) {
        // With no callback, null is passed as the reply handler, so no result is delivered to the
        // caller.
        messenger.sendWithReply(channelName, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : new ResultWrapper(callback));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (taskQueue != null) {
            // A null handler is forwarded as null rather than wrapped.
            messenger.setMessageHandlerOnQueue(channelName, handler != null ? new CallHandlerWrapper(handler) : null, taskQueue);
        }
        else {
            messenger.setMessageHandler(channelName, handler != null ? new CallHandlerWrapper(handler) : null);
        }
    }

    public interface Result {
        void success(Object result);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void notImplemented();
    }


    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final class CallHandlerWrapper implements BinaryMessenger.MessageHandler {
        private final MethodCallHandler handler;

        CallHandlerWrapper(MethodCallHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handle(ByteBuffer message, final BinaryMessenger.MessageReply callback) {
            // Decoding happens outside the try. A malformed call therefore throws out of handle
            // instead of producing an error envelope.
            MethodCall call = codec.decodeMethodCall(message);
            try {

                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        callback.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        callback.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        // A null reply signals notImplemented, and ResultWrapper maps a null reply
                        // back to notImplemented.
                        callback.reply(null);
                    }
                });

            }
            catch (RuntimeException e) {
                DebugLog.error("MethodChannel#" + channelName, "Failed to handle method call", e);
                // A RuntimeException from the handler becomes an error envelope with the fixed
                // code error, the exception's message, null details and its stack trace.
                callback.reply(codec.encodeErrorEnvelopeWithStacktrace("error", e.getMessage(), null, DebugLog.stackTrace(e)));
            }
        }
    }

    private final class ResultWrapper implements BinaryMessenger.MessageReply {
        private final Result result;

        ResultWrapper(Result result) {
            this.result = result;
        }

        @Override
        public void reply(ByteBuffer reply) {

            try {

                // A null reply means the other side did not implement the method.
                if (reply == null) {
                    result.notImplemented();
                }
                else {
                    try {
                        result.success(codec.decodeEnvelope(reply));
                    }
                    catch (ChannelError e) {
                        result.error(e.code, e.getMessage(), e.details);
                    }
                }
            }
            catch (RuntimeException e) {
                DebugLog.error("MethodChannel#" + channelName, "Failed to handle method call result", e);
            }
        }
    }

}
