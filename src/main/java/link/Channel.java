/*
 * Declares what a link offers: an isOpen query, getters for header, status, payload reader,
 * session config and transport number, and transmit, which takes a ByteString and returns a
 * SessionPacket.
 */
package link;

import app.error.ArgumentException;
import app.error.CheckedException;
import ble.exception.BleWrappedException;
import bytes.ByteString;
import config.ConfigProvider;
import device.ValueReader;
import protocol2.SessionPacket;
import protocol2.TaNumber;
import protocol2.UShortValue;

public interface Channel {

   boolean isOpen();

   UShortValue getHeader() throws CheckedException;

   int getStatus() throws CheckedException;

   ValueReader getPayload() throws CheckedException;

   ConfigProvider getSession() throws CheckedException;

   SessionPacket transmit(ByteString data) throws BleWrappedException, CheckedException;

   TaNumber getTransport() throws ArgumentException;
}
