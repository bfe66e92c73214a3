package transport;

/**
 * Marks the classes that tune a generated (auto) migration; the database asks for them by class.
 */
public interface MigrationSpec
{
}
