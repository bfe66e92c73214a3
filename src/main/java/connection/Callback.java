/*
 * A synchronous exchange of one frame; a failure surfaces as a ProtocolException.
 */
package connection;

import error.ProtocolException;

/**
 * A raw request/response link: one request frame out, its reply frame back.
 */
public interface Callback {

    byte[] exchange(byte[] request) throws ProtocolException;
}
