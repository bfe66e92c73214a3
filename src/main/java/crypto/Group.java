package crypto;

/**
 * The group order of DhParams.
 */
public interface Group {
}
