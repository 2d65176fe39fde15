// Small working replacement of WorldGuard's flag list, for building and trying the plug-in:
// the flags the plug-in sets, among them BUYABLE and PRICE, kept for plug-ins that sell regions.
package com.sk89q.worldguard.protection.flags;

import java.util.List;

public final class Flags {

    public static final StateFlag PVP = new StateFlag("pvp");
    public static final StateFlag ENDER_BUILD = new StateFlag("enderman-grief");
    public static final StateFlag RAVAGER_RAVAGE = new StateFlag("ravager-grief");
    public static final StateFlag CREEPER_EXPLOSION = new StateFlag("creeper-explosion");
    public static final BooleanFlag BUYABLE = new BooleanFlag("buyable");
    public static final DoubleFlag PRICE = new DoubleFlag("price");

    private static final List<Flag<?>> ALL = List.of(PVP, ENDER_BUILD, RAVAGER_RAVAGE, CREEPER_EXPLOSION, BUYABLE, PRICE);

    private Flags() {
    }

    /** The flag of that name, or null. */
    public static Flag<?> get(String name) {
        return ALL.stream().filter(flag -> flag.getName().equals(name)).findFirst().orElse(null);
    }
}
