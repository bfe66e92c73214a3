package registry;

/**
 * Maps a string identifier to its ResolvedKey.
 */
public interface KeyResolver {

    ResolvedKey resolve(String getId);
}
