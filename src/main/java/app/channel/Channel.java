/*
 * Byte-array command channel with connection, availability and close operations.
 */
package app.channel;

public interface Channel {
    public boolean isConnected();
    
    public void close();
    
    public byte[] process(byte[] cmd);
    
    public boolean isAvailable(int expectedMtu, int timeoutMillis);
}
