// Stand-in of the Bukkit API's block, for building and trying the plug-in; not the real server.
package org.bukkit.block;

import java.util.Map;

import org.bukkit.Material;

public class Block {

    private final Map<String, Material> worldBlocks;
    private final String position;
    private final Material natural;

    /** A block at position in a world whose set blocks are worldBlocks; natural is its type while never set. */
    public Block(Map<String, Material> worldBlocks, String position, Material natural) {
        this.worldBlocks = worldBlocks;
        this.position = position;
        this.natural = natural;
    }

    public Material getType() {
        return worldBlocks.getOrDefault(position, natural);
    }

    public void setType(Material type) {
        worldBlocks.put(position, type);
    }
}
