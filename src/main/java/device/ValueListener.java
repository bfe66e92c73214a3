/*
 * A Codec for SizedBuffers values that also maps an int offset through readValue.
 */
package device;

import codec.Codec;

import protocol2.SizedBuffers;

public interface ValueListener extends Codec<SizedBuffers>
{
	int readValue(int offset);
}
