/*
 * Shared ConnectionId constants for ids 1 to 4 and 6 to 10; id 5 has no constant.
 */
package protocol2;

public final class StandardConnectionIds {
    public static final ConnectionId ONE = new ConnectionId(1);
    public static final ConnectionId TWO = new ConnectionId(2);
    public static final ConnectionId THREE = new ConnectionId(3);
    public static final ConnectionId FOUR = new ConnectionId(4);
    public static final ConnectionId SIX = new ConnectionId(6);
    public static final ConnectionId SEVEN = new ConnectionId(7);
    public static final ConnectionId EIGHT = new ConnectionId(8);
    public static final ConnectionId NINE = new ConnectionId(9);
    /**
     * All nine constants are built when the class loads, and each passes ConnectionId's 1 to 65534
     * range check.
     */
    public static final ConnectionId TEN = new ConnectionId(10);
}
