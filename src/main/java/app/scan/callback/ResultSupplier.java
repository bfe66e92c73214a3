package app.scan.callback;

/**
 * @param <D> supplied result type
 */
public interface ResultSupplier<D> {

    /**
     * Returns the supplied result of type D.
     */
    D produce();
}
