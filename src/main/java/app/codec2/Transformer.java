/*
 * Declares a byte-string transformation together with a length it reports.
 */
package app.codec2;

import bytes.ByteString;

public interface Transformer
{
    int getLength();
    ByteString transform(ByteString src);
}
