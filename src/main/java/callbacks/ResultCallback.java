package callbacks;

import app.scan.callback.ResultHandler;

import bytes.d_2;

/**
 * Fixes the handler's type parameter to d_2 and adds a completion hook.
 */
public interface ResultCallback extends ResultHandler<d_2>
{
    void complete(int i);
}
