// Stands in for the Flutter engine's io.flutter.embedding.android.ExclusiveAppComponent (not on
// Maven Central). The app names the type only.
package io.flutter.embedding.android;

/**
 * Empty; the engine's interface declares detachFromFlutterEngine and getAppComponent.
 */
public interface ExclusiveAppComponent<T> {
}
