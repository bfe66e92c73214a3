package util.function;

/**
 * A functional interface that takes three arguments and produces an object.
 *
 *
 * @param <P1> the first argument type.
 * @param <P2> the second argument type.
 * @param <P3> the third argument type.
 * @param <R> the result object type
 */
public interface TriFunction<P1, P2, P3, R> extends result.ResultProducer<R>{
  /**
   * Computes a result from three arguments.
   *
   * @param p1 the first argument to the function.
   * @param p2 the second argument to the function.
   * @param p3 the third argument to the function.
   *
   * @return the function result object.
   */
  R apply(P1 p1, P2 p2, P3 p3);
}
