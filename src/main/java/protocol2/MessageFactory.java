/*
 * Builds SessionPackets from a payload together with either a header value and source address, a
 * header value and TA number, or nothing else; each method may throw BleWrappedException.
 */
package protocol2;

import bytes.ByteString;
import ble.exception.BleWrappedException;

public interface MessageFactory {

    SessionPacket createPacket(UShortValue header, int srcAddress, ByteString payload) throws BleWrappedException;

    SessionPacket createTaPacket(UShortValue header, TaNumber ta, ByteString payload) throws BleWrappedException;

    SessionPacket createDataPacket(ByteString payload) throws BleWrappedException;
}
