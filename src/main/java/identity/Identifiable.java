package identity;

/**
 * Marks values that identify a party of an exchange, such as a connection or a strategy.
 */
public interface Identifiable {
}
