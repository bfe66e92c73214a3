/*
 * Declares a bridge that attaches to a Flutter JNI engine, reads, stores and submits string values
 * by index, registers a handler, and is destroyed.
 */
package app.flutter;

import io.flutter.embedding.engine.FlutterJNI;

import handler.Handler;

public interface FlutterBridge
{
    void attachJni(FlutterJNI jni);
    
    void destroy();
    
    String lookupString(int index, String key);
    
    void putValue(int index, String value);
    
    void registerHandler(Handler handler);
    
    boolean submitValue(int index, String value);
}
