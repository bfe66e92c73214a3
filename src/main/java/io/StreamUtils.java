/*
 * Stream helpers. copy pumps 4096-byte chunks until end of stream, and readAll collects a whole
 * stream through copy. readFully and readFullyAt loop over short reads until the requested length
 * is filled or the stream ends.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	private static int bufferSize = 4096;

	public static void copy(InputStream input, OutputStream output) throws IOException
	{

		int len;
		byte[] buffer = new byte[bufferSize];

		while ((len = input.read(buffer, 0, bufferSize)) >= 0)
		{
			output.write(buffer, 0, len);
		}
	}

	public static byte[] readAll(InputStream input) throws IOException
	{

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		copy(input, out);

		return out.toByteArray();
	}

	public static int readFully(InputStream input, byte[] buffer) throws IOException
	{
		return readFullyAt(input, buffer, 0, buffer.length);
	}

	public static int readFullyAt(InputStream input, byte[] buffer, int offset, int length) throws IOException
	{
		int read = 0;

		// Returns fewer than length bytes only when the stream ends early; for example, asking 10
		// bytes of a 6-byte stream returns 6.
		while (read < length)
		{
			int r = input.read(buffer, offset + read, length - read);

			if (r < 0)
			{
				break;
			}

			read += r;
		}

		return read;
	}
}
