/*
 * Value holder pairing a method name with its decoded arguments; StandardMethodCodec builds it,
 * and EventChannel dispatches on method.
 */
package platform.channel;

import java.util.Map;

/**
 * A method name with its arguments, as carried over a MethodChannel.
 */
public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Reads one entry of map arguments. Null arguments give null; arguments of another kind throw
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        // The cast to T is unchecked, so a wrong expected type fails only where the caller uses
        // the value; a missing key gives null.
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
