package result;

/**
 * Marker for a function type that produces a result of type R.
 *
 * @param <R> the result object type
 */
public interface ResultProducer<R> {
}
