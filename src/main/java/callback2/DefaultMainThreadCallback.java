/*
 * Concrete main-thread callback that adds nothing to the abstract MainThreadCallback, so it can be
 * instantiated.
 */
package callback2;

public class DefaultMainThreadCallback extends MainThreadCallback {
}
