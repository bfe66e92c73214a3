package keys;

/**
 * A key held by a key exchange.
 */
public interface ExchangeKey {
}
