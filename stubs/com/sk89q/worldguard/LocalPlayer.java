// Small working replacement of WorldGuard's player, for building and trying the plug-in.
package com.sk89q.worldguard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

import org.bukkit.entity.Player;

public class LocalPlayer {

    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    public String getName() {
        return player.getName();
    }

    public World getWorld() {
        return new World(player.getWorld());
    }

    /** Where the player is now. */
    public Location getLocation() {
        org.bukkit.Location at = player.getLocation();
        return new Location(getWorld(), BlockVector3.at(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
    }
}
