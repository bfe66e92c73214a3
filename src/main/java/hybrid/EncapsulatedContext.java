/*
 * A ValueWrapper around a ByteString that also serves as a DefaultResultCallback. It passes the
 * strategy id, connection, timeout time and wrapped bytes unchanged to ValueWrapper.
 */
package hybrid;

import bytes.ByteString;
import callbacks.DefaultResultCallback;
import identity.Identifiable;
import wrapper.ValueWrapper;

public class EncapsulatedContext extends ValueWrapper<ByteString> implements DefaultResultCallback {

    public EncapsulatedContext(Identifiable strategyId, Identifiable connection, long timeoutAt, ByteString wrapped) {
        super(strategyId, connection, timeoutAt, wrapped);
    }
}
