/*
 * Request variant whose implementations take a ResultCallback through setResultCallback.
 */
package callback;

import connection.ResultCallback;

public interface ResultRequest extends Request {
    void setResultCallback(ResultCallback cb);
}
