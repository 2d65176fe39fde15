/*
 * Checks whether a player's world allows plots and finds the region the player stands in.
 * getCurrentPlayerRegion wraps the player for WorldGuard, queries the region container at their
 * location and filters the first region found. That region must exist, be a cuboid and, when
 * asked, be owned by the player. Each rejection sends the player a configured message and logs a
 * debug line before returning null.
 */
package br.com.norsalia.pprotection.Helpers;

import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.List;

import org.bukkit.entity.Player;

public class Util {

    public static boolean isValidWorld(Player player) {
        // World names come from the regionGeneration.disablePlotsInWorlds config list.
        List<?> invalidWorlds = PProtectionPlugin.getInstance().getConfig().getList("regionGeneration.disablePlotsInWorlds");
        String playerCurrentWorld = player.getWorld().getName();

        // The match is an exact, case-sensitive name lookup, so listing "world_nether" blocks only
        // that world and not "World_Nether".
        if (invalidWorlds.contains(playerCurrentWorld)) {
            return false;
        }

        return true;
    }

    /**
     * The player already gets a message on every null return, so callers can just stop on null
     * without messaging again.
     */
    public static ProtectedRegion getCurrentPlayerRegion(Player player, RegionContainer container, boolean onlyIfIsOwner) {
        LocalPlayer localPlayer = PProtectionPlugin.getInstance().getWorldGuardPlugin().wrapPlayer(player);
        Location loc = localPlayer.getLocation();

        // A fresh query is built on each call, and nothing from it is kept between calls.
        RegionQuery query = container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);
        // Only the first region in the set's iteration order, the highest priority, is checked.
        // Other regions overlapping the location are ignored.
        ProtectedRegion r = regionSet.size() > 0 ? regionSet.iterator().next() : null;

        if (r == null) {
            MessageHelper.debug("ProtectedRegion is null.");
            MessageHelper.message(player, Properties.getString("message.any_area_not_found"));
            return null;
        }

        // Polygonal or global regions fail here and get the same message as a region owned by
        // someone else.
        if (!(r instanceof ProtectedCuboidRegion)) {
            MessageHelper.debug("ProtectedRegion isn't instance of ProtectedCuboidRegion.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return null;
        }

        if (onlyIfIsOwner) {
            // Ownership is tested against the player's name, not their UUID, and members who are
            // not owners fail.
            boolean isPlayerOwner = r.getOwners().contains(player.getName());
            MessageHelper.debug("RegionId: " + r.getId());
            MessageHelper.debug("Owners: " + r.getOwners().toPlayersString());
            MessageHelper.debug("Player is Owner: " + isPlayerOwner);

            if (!isPlayerOwner) {
                MessageHelper.debug("Player is not owner of the region");
                MessageHelper.message(player, Properties.getString("message.cannot_sell_plot_of_others"));
                return null;
            }
        }

        // Past this point the region is a ProtectedCuboidRegion, so callers may cast it safely.
        return r;
    }
}
