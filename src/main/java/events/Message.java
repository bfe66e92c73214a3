/*
 * Adapts EventChannel.StreamHandler to SDK names: onListen and onCancel forward to attach and
 * cancel, and dispatch is the sending side.
 */
package events;

import platform.channel.EventChannel;

/**
 * The SDK's event stream toward Dart: events given to dispatch go to the sink attached by the
 * latest listen, until cancel.
 */
public interface Message extends EventChannel.StreamHandler {

    void dispatch(Object event);

    void attach(Object arguments, EventChannel.EventSink sink);

    void cancel(Object arguments);

    @Override
    default void onListen(Object arguments, EventChannel.EventSink events) {
        // Implementors override attach rather than onListen, so the platform callback stays in one
        // place.
        attach(arguments, events);
    }

    @Override
    default void onCancel(Object arguments) {
        cancel(arguments);
    }
}
