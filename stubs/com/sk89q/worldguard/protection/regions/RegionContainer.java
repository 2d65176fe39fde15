// Small working replacement of WorldGuard's region container, for building and trying the plug-in.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class RegionContainer {

    private final Map<org.bukkit.World, RegionManager> managers = new HashMap<>();

    /**
     * The one manager of that world, loaded the first time from
     * plugins/WorldGuard/worlds/WORLD/regions.yml in the server's folder.
     */
    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getBukkitWorld(), bukkitWorld -> new RegionManager(new File(
                Bukkit.getServer().getWorldContainer(), "plugins/WorldGuard/worlds/" + bukkitWorld.getName() + "/regions.yml")));
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
