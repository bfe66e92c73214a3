// Stands in for the Flutter engine's io.flutter.embedding.engine.FlutterJNI (not on Maven Central).
// The app names the type only; there is no native engine here.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
