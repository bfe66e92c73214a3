/*
 * Single-method factory that turns a ByteString into a Descriptor.
 */
package pipeline;

import bytes.ByteString;
import protocol.settings.Descriptor;

public interface FrameReaderFactory {

   Descriptor create(ByteString data);

}
