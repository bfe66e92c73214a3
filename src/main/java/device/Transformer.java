/*
 * Declares an int mapping through encode and two ByteString operations, exchange and transform,
 * both of which may throw CodecIoException.
 */
package device;

import app.parse.errors.CodecIoException;

import bytes.ByteString;

public interface Transformer
{
	int encode(int offset);

	void exchange(ByteString vector, ByteString tag) throws CodecIoException;

	ByteString transform(ByteString buffer) throws CodecIoException;
}
