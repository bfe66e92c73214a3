/*
 * Request variant whose implementations take a Callback through setCallback.
 */
package callback;

import connection.Callback;

public interface ListenableRequest extends Request {
    void setCallback(Callback callback);
}
