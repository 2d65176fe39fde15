// Stand-in of the Bukkit API's world, for building and trying the plug-in; not the real server.
// A flat world in memory: grass below y 64, air from there up, plus every block that was set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks, x + " " + y + " " + z, y < 64 ? Material.GRASS_BLOCK : Material.AIR);
    }

    /** The highest block of that column that is not air. */
    public Block getHighestBlockAt(int x, int z) {
        int y = 255;
        while (y > 0 && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y, z);
    }
}
