package handler;

/**
 * Receives the engine's calls for a bridge; FlutterBridge only registers one.
 */
public interface Handler {
}
