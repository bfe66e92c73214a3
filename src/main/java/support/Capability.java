package support;

/**
 * Marks what the local Bluetooth controller supports (bluetooth.phy.PhySelection: the LE PHYs).
 */
public interface Capability {
}
