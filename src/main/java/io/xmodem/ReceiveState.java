package io.xmodem;

/**
 * Receive states for one frame, from NO_DATA to END.
 */
public enum ReceiveState {
    /**
     * We have not yet received any data
     */
    NO_DATA,
    /**
     * Normal receive mode
     */
    RECV,
    RECV_ESC,
    RECV_ERR_ESC,
    /**
     * We are finished receiving the frame
     */
    END
}
