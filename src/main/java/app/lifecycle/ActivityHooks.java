/*
 * Callbacks a component receives while tied to an Activity: attach with an ExclusiveAppComponent
 * binding and its Lifecycle, detach either for a configuration change or for good, and forwarded
 * Activity events.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityHooks {
    void onAttachToActivity(ExclusiveAppComponent<Activity> binding, Lifecycle lifecycle);

    void onDetachForConfigChanges();

    void onDetachFromActivity();

    void onCreate(Bundle bundle);

    void onSaveInstanceState(Bundle outState);

    void onPostResume();

    void onNewIntent(Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
