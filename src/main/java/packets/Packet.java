/*
 * Joins Header and Body and keeps them in step. setPayload updates both the body bytes and the
 * header length. toBytes concatenates the header's bytes and then the body's bytes, so for a
 * request both parts must be sealed first.
 */
package packets;

import errors.ChecksumException;
import errors.CrcException;
import errors.LengthException;
import java.util.Arrays;
import util.ByteUtils;

/**
 * One CSR command frame: a Header, then a Body. A request is built with the class and command
 * bytes, given its payload and sealed (header, then body); a reply is read from its bytes.
 */
public class Packet {

    private final Header header;
    private final Body body;

    public Packet(byte commandClass, byte command) {
        this.header = new Header(commandClass, command);
        this.body = new Body();
    }

    /**
     * Decodes a whole frame. A frame shorter or longer than its header says gives LengthException,
     * a wrong check byte ChecksumException and a wrong payload CRC CrcException.
     */
    public Packet(byte[] data) throws LengthException, ChecksumException, CrcException {
        if (data.length < Header.SIZE) {
            throw new LengthException("frame shorter than a header: " + data.length);
        }
        this.header = new Header(data);
        // The total must be exactly header, payload and CRC; a header length of 4 needs a 12-byte
        // frame.
        if (data.length != Header.SIZE + header.getLength() + Body.CRC_SIZE) {
            throw new LengthException("frame length " + data.length + " for payload " + header.getLength());
        }
        // The tail from byte 6 on holds the payload and its two CRC bytes, which Body splits and
        // checks.
        this.body = new Body(Arrays.copyOfRange(data, Header.SIZE, data.length));
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public void setPayload(byte[] payload) {
        body.setBytes(payload);
        header.setLength(payload.length);
    }

    public byte[] toBytes() {
        return ByteUtils.concat(header.toBytes(), body.toBytes());
    }
}
