/*
 * Declares one call that sends data and returns the response, with resultSize giving the expected
 * size; through SettingsProvider a client also exposes its channel.
 */
package service.client;

import bytes.ByteString;

import errors.CryptoException;
import errors.SignatureException;

/**
 * Sends one data request over its channel and returns the response data; resultSize is the
 * expected response size.
 */
public interface Client extends SettingsProvider {
    ByteString request(ByteString data, int resultSize)
            throws CryptoException, SignatureException, InterruptedException;
}
