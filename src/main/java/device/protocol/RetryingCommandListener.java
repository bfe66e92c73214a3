/*
 * Adds a settable retry count and a command getter, which can fail with signature or curve errors.
 */
package device.protocol;

import errors.InvalidCurveException;
import errors.SignatureException;
import protocol2.SessionPacket;

public interface RetryingCommandListener extends CommandListener {
    void setRetryCount(int retries);
    SessionPacket getCommand() throws SignatureException, InvalidCurveException;
}
