/*
 * Reports whether a resource is available and lets the caller close it.
 */
package context;

public interface ResourceHandle
{
    boolean isAvailable();
    void close();
}
