/*
 * Uploads a configuration file stored as Base64 text through a ResultCallback writer. connect
 * decodes the whole file into memory and opens the write with its decoded length. It then sends
 * chunks sized to the writer's maximum payload less eight bytes, reports progress after each one,
 * and finally finishes the write. setResultCallback must be called before connect, and a cancel is
 * checked before every chunk.
 */
package firmware.upload;

import android.util.Base64;

import app.bytes.BufferReader;
import bytes.AbstractByteSequence;
import bytes.ByteArrays;
import bytes.ByteString;
import callback.ResultRequest;
import util.Preconditions;
import error.ErrorCode;
import command.CommandException;
import connection.ResultCallback;
import io.buffer.FrameReader;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ConfigUploadTask extends BaseUploadTask implements ResultRequest {
    private final String filePath;
    private ResultCallback writer;
    private boolean resetAfterUpload = false;

    public ConfigUploadTask(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Lines starting with # are skipped, and the other lines are decoded and joined in order. An
     * IOException fails the upload before anything is sent.
     */
    private byte[] readBase64File(String filename) throws IOException {
        File file = new File(filename);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

            String line;
            byte[] fileData = new byte[0];
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }

                fileData = ByteArrays.concat(fileData, Base64.decode(line, Base64.DEFAULT));
            }

            return fileData;
        }
    }

    @Override
    public void connect() throws Exception {
        checkCancelled();
        AbstractByteSequence imageData = ByteString.wrap(readBase64File(filePath));
        FrameReader stream = new BufferReader(imageData);

        // The progress total adds 100 to the byte count, so the reports never reach it. For 1000
        // bytes, the last report is 1000 of 1100.
        int imageLength = imageData.length() + 100;
        int progressIndex = 0;
        int progress = 0;

        // For a maximum payload of 244, chunks are 236 bytes. payloadSize range-checks the value
        // before the started event is sent.
        final int chunkSize = payloadSize(writer.getMaxPayloadSize());
        notifyStarted();

        ConfigUploadTask.this.checkCancelled();
        // Opens the write with the constant 1 and the total decoded length before any chunk goes
        // out.
        writer.startWrite(1, stream.remaining());

        int remaining = stream.remaining();
        while (true) {
            // The cancel check comes before the empty check. A cancel made during the last chunk
            // therefore still throws before finishWrite.
            checkCancelled();
            if (remaining <= 0) {
                break;
            }

            int sizeToRead = Math.min(chunkSize, stream.remaining());
            ByteString chunkData = stream.readValue(sizeToRead);
            // The first argument is the byte offset already sent; with 236-byte chunks it runs 0,
            // 236, 472.
            writer.writeChunk(progressIndex, chunkData.toArray());
            progressIndex += sizeToRead;
            progress += sizeToRead;

            remaining = stream.remaining();
            notifyProgress(progress, imageLength);
        }

        // A BT_CMD_FAILED error from finishWrite is swallowed and the task still reports finished.
        // Any other error code is rethrown.
        try {
            writer.finishWrite();
        } catch (CommandException e) {
            if (e.getErrorCode() != ErrorCode.BT_CMD_FAILED) {
                throw e;
            }
        }

        if (resetAfterUpload) {
            writer.reset();
        }
        notifyFinished();
    }

    @Override
    public void setResultCallback(ResultCallback writer) {
        this.writer = writer;
    }

    /**
     * Subtracts eight header bytes from the MTU. The range check keeps the result between 0 and
     * 65527.
     */
    public int payloadSize(int mtuSize) {
        Preconditions.checkInRange(mtuSize, 8, 65535);
        return mtuSize - 8;
    }

}
