/*
 * A CallbackFactory that produces EncapsulatedContext objects from a strategy id, a connection and
 * wrapped bytes. create reads the injected clock once and passes that reading as timeoutAt to
 * createContext. createContext can also be called directly with an explicit timeout.
 */
package hybrid;

import bytes.ByteString;
import callbacks.CallbackFactory;
import callbacks.DefaultResultCallback;
import identity.Identifiable;
import timeout.Clock;
import util.Preconditions;

public class HybridContextFactory implements CallbackFactory {

    protected final Clock clock;

    public HybridContextFactory(Clock clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    @Override
    public DefaultResultCallback create(Identifiable strategyId, Identifiable connection, ByteString wrapped) {
        // The current clock reading is used as is for timeoutAt, with no offset added.
        return createContext(strategyId, connection, clock.read(), wrapped);
    }

    public DefaultResultCallback createContext(Identifiable strategyId, Identifiable connection, long timeoutAt, ByteString wrapped) {
        return new EncapsulatedContext(strategyId, connection, timeoutAt, wrapped);
    }
}
