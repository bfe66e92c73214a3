/*
 * Holds the enabled PHYs plus one boolean flag, built through the nested builder, which starts
 * with LE_1M enabled and the flag false. build refuses an empty PHY set. The private constructor
 * copies both the array and the set, so later builder calls don't alter an already built instance.
 */
package bluetooth.phy;

import ble.PhyType;

import support.Capability;

import util.Preconditions;

import java.util.EnumSet;

public class PhySelection implements Capability {

    private final boolean[] flags;
    private final EnumSet<PhyType> phys;

    private PhySelection( boolean[] flags, EnumSet<PhyType> phys ) {
        this.flags = flags.clone();
        this.phys = EnumSet.copyOf(phys);
    }

    public static class PhySelectionBuilder {
        private final boolean[] flags = new boolean[1];
        private final EnumSet<PhyType> phys = EnumSet.of(PhyType.LE_1M);

        public PhySelection build() {
            if(phys.isEmpty()) throw new IllegalStateException("at least 1 PHY must be supported");
            return new PhySelection(flags, phys);
        }

        public PhySelectionBuilder setPhy(PhyType phy, boolean enabled) {
            Preconditions.checkNotNull(phy);
            if(enabled) phys.add(phy);
            else phys.remove(phy);
            return this;
        }

        public PhySelectionBuilder setFirstFlag( boolean b) {
            flags[0] = b;
            return this;
        }
    }
}
