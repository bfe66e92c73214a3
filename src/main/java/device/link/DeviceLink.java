/*
 * Declares a link to a device that reports an MTU and exposes factory and listener objects. Its
 * open methods build readers, writers, sources and streams from a key store, and each may fail
 * with a chained or message exception.
 */
package device.link;

import app.codec2.PacketFactory;
import app.session.config.KeyStore;
import device.Transformer;
import device.ValueReader;
import exception.ChainedException;
import exception.MessageException;
import protocol2.MessageFactory;

public interface DeviceLink {
    int getMtu();
    PacketFactory getInfo();
    MessageFactory getSettings();

    DeviceListener getListener();

    ValueReader openReader(KeyStore source) throws ChainedException, MessageException;
    codec.Transformer openWriter(KeyStore source) throws ChainedException, MessageException;

    Transformer openSource(KeyStore config) throws ChainedException, MessageException;
    codec.Transformer openStream(KeyStore config) throws ChainedException, MessageException;
}
