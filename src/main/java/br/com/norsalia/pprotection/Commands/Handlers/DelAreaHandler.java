/*
 * Deletes one of the calling player's named areas: execute builds the region id from the player's
 * name and the area name, clears the border blocks on the region's outline, removes the region
 * from the world's WorldGuard manager and saves it. Every handle is resolved in the constructor,
 * so execute works in the world the player was in when the handler was built.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class DelAreaHandler extends CommandHandler{

    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private org.bukkit.World bukkitWorld;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;
    private FileConfiguration config;
    private String areaName;

    public DelAreaHandler(Player p, PProtectionPlugin pl, String _areaName) {
        this.player = p;
        this.plugin = pl;
        this.localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        this.world = localPlayer.getWorld();
        this.bukkitWorld = player.getWorld();

        this.container = pl.getWorldGuard().getPlatform().getRegionContainer();
        this.manager = this.container.get(this.world);
        this.config = pl.getConfig();
        this.areaName = _areaName;
    }

    @Override
    public boolean execute() {
        // Only ids built from the caller's own lowercased name are looked up, so the player can
        // reach only areas filed under that name.
        ProtectedRegion region = this.manager.getRegion(getAreaId());
        if (region == null){
            MessageHelper.message(player, Properties.getString("message.area_not_found", areaName));
            return false;
        }

        //Remove Borders
        this.removeWalls(region);

        // Walls go first, while the region still exists; the removal stays in memory until the
        // save below persists it.
        this.manager.removeRegion(region.getId());
        MessageHelper.message(player, Properties.getString("message.area_removed", areaName));
        try {
            this.manager.save();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.message(player, Properties.getString("message.exception"));
            return false;
        }
        return true;
    }

    /**
     * Turns into air each block of the border material on the outline's four vertical faces, for
     * each layer from the configured minimum height up to one below the maximum; other blocks on
     * the outline stay.
     */
    private void removeWalls(ProtectedRegion region){
        int xMin = region.getMinimumPoint().getBlockX();
        int zMin = region.getMinimumPoint().getBlockZ();
        int xMax = region.getMaximumPoint().getBlockX();
        int zMax = region.getMaximumPoint().getBlockZ();

        org.bukkit.World w = this.bukkitWorld;
        int x;
        int z;
        int y;
        // areaMaxHeight holds two integers joined by a hyphen, minimum first: "0-256" sweeps
        // layers 0 through 255.
        int yMin = Integer.parseInt(plugin.getConfig().getString("generalConfig.areaMaxHeight").split("-")[0]);
        int yMax = Integer.parseInt(plugin.getConfig().getString("generalConfig.areaMaxHeight").split("-")[1]);
        for (y = yMin; y < yMax; y++){
            // The strict bound skips no block: the corner (xMax, zMin) is reached by the xMax
            // column loop.
            for (x = xMin; x < xMax; x++){
                Block xb = w.getBlockAt(x, y, zMin);
                // A name matching no Material gives null, which equals no block type, so nothing
                // is cleared; a missing key throws instead.
                if (xb.getType().equals(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId"))))){
                    xb.setType(Material.AIR);
                }
            }
            for (x = xMin; x <= xMax; x++){
                Block xb = w.getBlockAt(x, y, zMax);
                if (xb.getType().equals(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId"))))){
                    xb.setType(Material.AIR);
                }
            }
            for (z = zMin; z < zMax; z++){
                Block zb = w.getBlockAt(xMin, y, z);
                if (zb.getType().equals(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId"))))){
                    zb.setType(Material.AIR);
                }
            }
            for (z = zMin; z <= zMax; z++){
                Block zb = w.getBlockAt(xMax, y, z);
                if (zb.getType().equals(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId"))))){
                    zb.setType(Material.AIR);
                }
            }
        }
    }

    /**
     * Player Steve with area Home gives "steve", the separator, then "home", so ids ignore case.
     */
    private String getAreaId() {
        return this.player.getName().toLowerCase() + Properties.SEPARATOR_PURE + this.areaName.toLowerCase();
    }
}
