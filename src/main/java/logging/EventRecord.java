package logging;

/**
 * Marks the record QueueLogger fills; it has no members.
 */
public interface EventRecord {
}
