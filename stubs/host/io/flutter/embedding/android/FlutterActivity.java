// Stands in for the Flutter engine's io.flutter.embedding.android.FlutterActivity (not on Maven
// Central). On create it builds a FlutterEngine and hands it to configureFlutterEngine; there is no
// Dart VM and no view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's activity can take a cached or provided engine through its delegate; here
        // each onCreate builds a new one.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Registers the app's channels on the engine. The engine's own version registers generated
     * plugins; this app has none.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /**
     * Public here (protected in the engine) so the test host can reach the engine's messenger.
     */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
