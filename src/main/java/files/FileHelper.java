/*
 * Static file reads for the firmware upload: a CRC-32 hex digest and the raw contents as a
 * ByteString.
 */
package files;

import bytes.ByteString;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * File reads for the firmware upload.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * The file's digest as exactly 8 ASCII characters: the CRC-32 (java.util.zip.CRC32) of its
     * bytes in upper-case hex.
     */
    public static String hexDigest(File file) throws IOException {
        CRC32 crc = new CRC32();
        // Reads the whole file into memory at once, so a large file takes its full size in heap.
        crc.update(Files.readAllBytes(file.toPath()));
        // %08X pads with zeros, so a CRC of 0x1A2B gives "00001A2B". getValue stays below 2^32, so
        // the result never runs past 8 digits.
        return String.format("%08X", crc.getValue());
    }

    public static ByteString readBytes(File file) throws IOException {
        return ByteString.wrap(Files.readAllBytes(file.toPath()));
    }
}
