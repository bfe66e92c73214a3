package crypto;

/**
 * A state of a key exchange.
 */
public interface KeyExchangeStep {
}
