/*
 * Immutable holder of the image digest and its byte length. The digest must be non-null; the
 * length is stored as given, without a range check.
 */
package packets;

import util.Preconditions;

/**
 * The first packet of a firmware upload: the image length and the image digest.
 */
public class HeaderPacket {

    private final FileDigest name;
    private final long length;

    public HeaderPacket(FileDigest name, long length) {
        this.name = Preconditions.checkNotNull(name);
        this.length = length;
    }

    public FileDigest getName() {
        return name;
    }

    /**
     * The image length in bytes; NameRecordCodec writes it as the record's leading field.
     */
    public long getLength() {
        return length;
    }
}
