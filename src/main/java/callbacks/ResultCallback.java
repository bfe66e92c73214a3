package callbacks;

import app.scan.callback.ResultHandler;

import bytes.ByteString;

/**
 * Fixes the handler's type parameter to ByteString and adds a completion hook.
 */
public interface ResultCallback extends ResultHandler<ByteString>
{
    void complete(int i);
}
