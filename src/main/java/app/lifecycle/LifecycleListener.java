/*
 * Registers and removes ActivityHost instances and receives pause and stop events.
 */
package app.lifecycle;

public interface LifecycleListener {

    void addListener(ActivityHost listener);

    void removeListener(ActivityHost listener);

    void onPause();

    void onStop();

}
