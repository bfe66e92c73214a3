package app.channel;

/**
 * Selects which Channel implementation ChannelFactory.createChannel returns.
 */
public enum ChannelMode {
    /**
     * Specifies that the abstract interface should use an encrypted channel.
     */
    SECURE,
    /**
     * Specifies that the abstract interface should use an unencrypted channel.
     */
    INSECURE;
}
