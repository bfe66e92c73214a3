/*
 * Upload sink driven in order: startWrite with a type and a size, then writeChunk at byte offsets,
 * then finishWrite. Any step can fail with a CommandException.
 */
package connection;

import command.CommandException;

/**
 * The writer of a CSR file upload: start, write chunks at byte offsets, finish.
 */
public interface ResultCallback {

    int getMaxPayloadSize();

    void startWrite(int type, int size) throws CommandException;

    void writeChunk(int offset, byte[] data) throws CommandException;

    void finishWrite() throws CommandException;

    void reset() throws CommandException;
}
