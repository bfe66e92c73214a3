// Stands in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (not on Maven
// Central). Its messenger is the loopback DartMessenger; no Dart code runs.
package io.flutter.embedding.engine.dart;

import platform.channel.BinaryMessenger;

public class DartExecutor {

    private final DartMessenger messenger = new DartMessenger();

    /**
     * Returns the loopback DartMessenger; the test host's Dart side casts it back.
     */
    public BinaryMessenger getBinaryMessenger() {
        // The engine's class returns a wrapper around its DartMessenger instead.
        return messenger;
    }
}
