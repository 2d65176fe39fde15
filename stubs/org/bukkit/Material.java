// Stand-in of the Bukkit API's block materials, for building and trying the plug-in; not the real server.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, OAK_FENCE, OAK_LOG,
    OAK_LEAVES, ACACIA_LEAVES, BIRCH_LEAVES, DARK_OAK_LEAVES, JUNGLE_LEAVES, SPRUCE_LEAVES;

    /** The material of that exact name, or null for an unknown one. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
