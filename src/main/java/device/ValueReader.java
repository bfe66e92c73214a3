/*
 * Combines Encoder and Decoder with conversion between HandshakeMessage frames and SessionPacket
 * values in both directions, each of which may throw CodecIoException, plus an int lookup by
 * stream id.
 */
package device;

import app.parse.errors.CodecIoException;

import codec.Decoder;

import codec.Encoder;

import protocol2.HandshakeMessage;

import protocol2.SessionPacket;

public interface ValueReader extends Encoder, Decoder
{
	int readValue(int streamId);

	SessionPacket decodeFrame(HandshakeMessage frame) throws CodecIoException;

	HandshakeMessage encodeFrame(SessionPacket packet) throws CodecIoException;
}
