/*
 * Uploads a firmware image as a sequence of request/response exchanges through a Callback. connect
 * reads the whole file and computes its hex digest and a CRC-32. It sends a header packet, then
 * chunk packets with a running index, then a finish packet carrying the CRC. Every exchange goes
 * through sendCommand, which frames the request, decodes the reply and checks it with
 * checkResponse. Any opcode mismatch or non-zero status throws ProtocolException and ends the
 * upload. setCallback must be called before connect.
 */
package firmware.upload;

import app.bytes.BufferReader;
import app.filecodec.FrameDecoder;
import app.filecodec.FrameEncoder;
import app.filecodec.NameRecordCodec;
import app.filecodec.PayloadCodec;
import app.filecodec.RawBytesCodec;
import app.parse.errors.CodecIoException;
import bytes.ByteString;
import callback.ListenableRequest;
import util.Preconditions;
import checksum.Crc32;
import connection.Callback;
import crypto2.SignatureScheme;
import error.ErrorCode;
import error.ProtocolException;
import files.FileHelper;
import io.buffer.FrameReader;
import java.io.File;
import packets.ChunkPacket;
import packets.FileDigest;
import packets.FinishPacket;
import packets.HeaderPacket;
import packets.RequestPacket;
import packets.ResponsePacket;

public class FirmwareUploadTask extends BaseUploadTask implements ListenableRequest {

    public final int opcodeHeader = 0x19;
    public final int opcodeChunk = 0x13;
    public final int opcodeFinish = 0x14;

    private final PayloadCodec chunkEncoder = new PayloadCodec();
    private final RawBytesCodec finishEncoder = new RawBytesCodec();
    private final NameRecordCodec headerEncoder = new NameRecordCodec();

    private final FrameEncoder requestEncoder = new FrameEncoder();
    private final FrameDecoder responseDecoder = new FrameDecoder();

    private final String filePath;
    private final SignatureScheme crc;
    /**
     * Each chunk carries at most 240 minus the 4 CRC bytes, that is 236 image bytes. A 1000-byte
     * image goes out as chunks of 236, 236, 236, 236 and 56.
     */
    private final int maxChunkSize = 240;

    private final int crcLength = 4;

    private Callback listener;

    public FirmwareUploadTask(String filePath) {
        this.filePath = filePath;
        // The CRC is computed once over the full image and sent only in the finish packet.
        this.crc = new Crc32(0x04c11db7L, 0xffffffffL, true, false);
    }

    private ResponsePacket sendCommand(int opcode, byte[] data) throws ProtocolException, CodecIoException {

        // Stamps each request in whole seconds since the epoch. A null payload is sent as an empty
        // byte string.
        final RequestPacket request = RequestPacket.create(
                System.currentTimeMillis() / 1000L,
                opcode,
                (data != null) ? ByteString.wrap(data) : ByteString.EMPTY
        );

        final byte[] responseBytes = listener.exchange(requestEncoder.encode(request));
        final ResponsePacket response = responseDecoder.decodeBytes(responseBytes);
        checkResponse(request, response);

        return response;
    }

    /**
     * The opcode is checked before the status, so a reply with the wrong opcode reports
     * GENERIC_ERROR whatever its status.
     */
    private void checkResponse(RequestPacket request, ResponsePacket response) throws ProtocolException {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(response);

        ErrorCode errorCode = ErrorCode.GENERIC_ERROR;
        if (request.getOpcode() != response.getOpcode()) {
            throw new ProtocolException(
                "opcode mismatch, expected: " + request.getOpcode() + ", got: " + response.getOpcode(), errorCode);
        }

        // Any non-zero status throws. Status 0x4C maps to FW_VERSION_NOT_VALID_ERROR, and every
        // other status keeps GENERIC_ERROR.
        if (response.getStatus() != 0) {
            if (response.getStatus() == 0x4C) {
                errorCode = ErrorCode.FW_VERSION_NOT_VALID_ERROR;
            }

            throw new ProtocolException(response.getOpcode() +
                " response failed, status: " + response.getStatus(), errorCode);
        }
    }

    @Override
    public void connect() throws Exception {

        checkCancelled();
        File file = new File(filePath);
        String fileDigest = FileHelper.hexDigest(file);
        // Serves as the progress total; the loop reports cumulative chunk bytes against it.
        int imageLength = (int) file.length();

        ByteString imageData = FileHelper.readBytes(file);
        ByteString crcValue = ByteString.wrap(crc.transformOne(imageData));

        FrameReader stream = new BufferReader(imageData);
        notifyStarted();

        FirmwareUploadTask.this.checkCancelled();
        // The header carries the file's hex digest and its length in bytes, and it must be
        // accepted before any chunk is sent.
        HeaderPacket header = new HeaderPacket(new FileDigest(fileDigest), file.length());
        sendCommand(opcodeHeader, headerEncoder.encode(header));

        int chunkIndex = 0;
        int imagePos = 0;

        while (true) {

            int remaining = stream.remaining();
            FirmwareUploadTask.this.checkCancelled();

            if (remaining <= 0) {
                break;
            }

            int maxValue = maxChunkSize - crcLength;
            int chunkSize = Math.min(maxValue, stream.remaining());
            ByteString chunkData = stream.readValue(chunkSize);

            ChunkPacket chunk = new ChunkPacket(chunkIndex, chunkData);
            sendCommand(opcodeChunk, chunkEncoder.encode(chunk));
            // Counts packets from 0, whereas ConfigUploadTask passes byte offsets.
            chunkIndex += 1;
            imagePos += chunkData.length();

            notifyProgress(imagePos, imageLength);

        }

        // Sent after the last chunk. An opcode or status failure here throws before
        // notifyFinished, so no finished event is dispatched.
        FinishPacket finish = new FinishPacket(crcValue);
        sendCommand(opcodeFinish, finishEncoder.encode(finish));
        notifyFinished();
    }

    @Override
    public void setCallback(Callback listener) {
        this.listener = listener;
    }
}
