/*
 * Declares one operation that turns a byte string into sized buffers.
 */
package app.codec2;

import bytes.ByteString;

import protocol2.SizedBuffers;

public interface Decoder
{
    SizedBuffers decode(ByteString src);
}
