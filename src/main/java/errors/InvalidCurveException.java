/*
 * A CryptoException that keeps the ConnectionId it was given and puts its string form after an
 * "EC: " prefix in the message.
 */
package errors;

import protocol2.ConnectionId;

public class InvalidCurveException extends CryptoException {

    private final ConnectionId curveParams;

    public InvalidCurveException(ConnectionId curveParams) {
        super("EC: " + curveParams);

        this.curveParams = curveParams;
    }

    public ConnectionId getCurveParams() {
        return curveParams;
    }
}
