/*
 * Base for client sessions that wrap a Channel. Each outgoing payload is checked against a length
 * limit read from the channel, then the channel builds the packet through transmit, and
 * BLE-wrapped and runtime failures from that step become ConfigException. Subclasses call connect
 * for each request and getSessionSettings for the parameters of the current session.
 */
package protocol.client;

import app.error.CheckedException;

import bytes.ByteString;

import ble.exception.BleWrappedException;

import config.Settings;

import util.Preconditions;

import errors.ConfigException;
import errors.SizeLimitException;

import link.Channel;

import protocol2.SessionPacket;

import service.client.SettingsProvider;

public abstract class AbstractClientSession implements SettingsProvider {
    protected final Channel config;

    public AbstractClientSession(Channel config) {
        Preconditions.checkNotNull(config);
        this.config = config;
    }

    @Override
    public Channel getSettings() {
        return config;
    }

    protected void validateLength(ByteString data) throws SizeLimitException, CheckedException {
        Preconditions.checkNotNull(data);
        // The limit is read from the channel on every call, e.g. with a limit of 20 a 21-byte
        // payload throws SizeLimitException(20, 21) while 20 bytes passes.
        int limit = config.getStatus();
        int dataLength = data != null ? data.length() : 0;
        if (dataLength > limit)  {
            throw new SizeLimitException(limit, dataLength);
        }
    }

    protected SessionPacket connect(ByteString data) throws ConfigException, SizeLimitException, CheckedException {
        // Validating before the try block means an oversized payload never reaches transmit and
        // its exception is not wrapped in ConfigException.
        validateLength(data);
        try {
            return config.transmit(data);
        } catch(BleWrappedException | RuntimeException ex) {
            throw new ConfigException(ex);
        }
    }

    protected Settings getSessionSettings() throws CheckedException {
        return config.getSession().getSettings();
    }
}
