package registry;

/**
 * Maps a string identifier to its KeyEntry.
 */
public interface KeyResolver {

    KeyEntry resolve(String getId);
}
