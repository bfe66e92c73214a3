/*
 * Converts an array of coded payloads to a run of entries, each made of a length byte, a code byte
 * and length minus one data bytes. readValue loops until the reader is empty or a zero length byte
 * appears, collecting the entries in order. writeValue emits the same entries back to back but
 * never writes the zero terminator. An empty array writes nothing, and an empty input reads as an
 * empty array.
 */
package codec3;

import java.util.ArrayList;
import java.util.List;

import app.parse.errors.CodecMismatchException;
import app.parse.errors.CodecOverflowException;
import bytes.AbstractByteSequence;
import bytes.ByteString;
import codec2.ByteCodec;
import common.SizeChecks;
import io.buffer.FrameReader;
import io.buffer.FrameWriter;
import protocol.settings.CodedPayload;

public class EntryArrayCodec extends ByteCodec<CodedPayload[]> {

    @Override
    protected CodedPayload[] readValue(FrameReader reader) throws CodecMismatchException {
        final List<CodedPayload> entries = new ArrayList<CodedPayload>();
        while (reader.remaining() > 0) {
            // Example: the bytes 03 09 AA BB give length 3, code 0x09 and the two data bytes AA
            // BB.
            int entryLength = reader.readUnsignedByte();
            // a zero length ends the entry list
            if (entryLength == 0) {
                // Any bytes after the zero length are left unread in the reader.
                break;
            }
            // The length counts the code byte too, so entryLength bytes must remain to cover the
            // code and its data.
            ensureAvailable(reader, entryLength);
            final int entryCode = reader.readUnsignedByte();
            final ByteString entryData = reader.readValue(entryLength - 1);
            entries.add(new CodedPayload(entryCode, entryData));
        }

        if (entries.isEmpty()) {
            return new CodedPayload[0];
        }

        return entries.toArray(new CodedPayload[entries.size()]);
    }

    @Override
    protected void writeValue(CodedPayload[] value, FrameWriter writer)
            throws CodecOverflowException {
        for (final CodedPayload entry: value) {
            final int entryCode = entry.getCode();
            final AbstractByteSequence entryValue = entry.getPayload();
            // The length byte covers the code byte, hence the +1: a two-byte payload gives a
            // length of 3.
            final int entryLength = entryValue.length() + 1;
            // SizeChecks.fits decides whether the length can go into the single length byte. A
            // failing entry writes nothing of itself, but the entries before it are already
            // written.
            if (!SizeChecks.fits(entryLength)) {
                throw new CodecOverflowException("buffer overflow - entry type: " + entryCode);
            }
            writer.writeByte(entryLength);
            writer.writeByte(entryCode);
            writer.writeFrom(entryValue);
        }
    }
}
