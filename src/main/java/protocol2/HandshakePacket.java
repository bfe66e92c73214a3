package protocol2;

import util.Preconditions;
import reflect.ReflectiveObject;

/**
 * Immutable packet descriptor. Message type, short value and TA number must be non-null; response
 * is a plain flag. SessionHeader reads its values from here.
 */
public class HandshakePacket extends ReflectiveObject {
    protected final boolean response;
    protected final MessageType messageType;
    protected final UShortValue shortValue;
    protected final TaNumber taNumber;

    public HandshakePacket(boolean response, MessageType messageType, UShortValue shortValue, TaNumber taNumber) {
        Preconditions.checkNotNull(messageType);
        Preconditions.checkNotNull(shortValue);
        Preconditions.checkNotNull(taNumber);
        this.response = response;
        this.messageType = messageType;
        this.shortValue = shortValue;
        this.taNumber = taNumber;
    }

    public TaNumber getTaNumber() {
        return taNumber;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public boolean isResponse() {
        return response;
    }

    public UShortValue getShortValue() {
        return shortValue;
    }
}
