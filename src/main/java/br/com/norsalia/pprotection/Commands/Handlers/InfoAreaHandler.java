/*
 * Reports on the region at the player's location. Any player sees its owners, while an owner or a
 * holder of the admin permission also sees the area name, the X width and the members. The
 * constructor wraps the Bukkit player for WorldGuard and resolves the region manager of the
 * player's world once. execute then queries the player's current position and looks the chosen
 * region up in that manager by its id.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.PluginPerms;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.entity.Player;

public class InfoAreaHandler extends CommandHandler
{
    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;

    /**
     * execute reads regions only from the manager of the world the player was in when this handler
     * was built.
     */
    public InfoAreaHandler(Player p, PProtectionPlugin pl)
    {
        player = p;
        plugin = pl;
        localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        world = localPlayer.getWorld();
        container = pl.getWorldGuard().getPlatform().getRegionContainer();
        manager = container.get(world);
    }

    @Override
    public boolean execute()
    {
        Location loc = localPlayer.getLocation();
        RegionQuery query = container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);

        // Standing in no region ends the command with false after a notice, before any region is
        // read.
        if (regionSet.size() == 0)
        {
            MessageHelper.message(player, Properties.getString("message.any_area_not_found"));
            return false;
        }

        // Only the first region of the set is reported, and its id is used to fetch that region
        // from the world's manager.
        String regionId = regionSet.iterator().next().getId();
        MessageHelper.debug("regionId: " + regionId);
        ProtectedRegion region = manager.getRegion(regionId);
        String ownerFriendlyName = region.getOwners().toUserFriendlyString();

        MessageHelper.debug("regionId: " + regionId);
        MessageHelper.debug("ownerFriendlyName: " + ownerFriendlyName);

        // Ownership is checked by the player's name against the player domain of the region's
        // owners.
        boolean isPlayerOwner = region.getOwners().getPlayerDomain().contains(player.getName());

        MessageHelper.debug("isPlayerOwner: " + isPlayerOwner);

        // The owners line goes to every player who reaches this point, with the "name:" prefix
        // stripped from the owners' text.
        MessageHelper.message(player,
                Properties.getString("message.areainfo_owner", region.getOwners().toPlayersString().replace("name:", "")));

        if (isPlayerOwner || player.hasPermission(PluginPerms.ADMIN))
        {
            // The size is the width along X only, maximum minus minimum: a region from x 10 to x
            // 25 gives 15.0.
            double regionSize = region.getMaximumPoint().getX() - region.getMinimumPoint().getX();

            MessageHelper.debug("regionSize: " + regionSize);

            // An id of the form owner, separator, area name shows the area name; an id without the
            // separator, such as a region made in WorldGuard itself, is shown whole.
            String[] idParts = Properties.SEPARATOR_REGEX.split(regionId);
            String areaName = idParts[idParts.length - 1];

            MessageHelper.debug("areaName: " + areaName);

            MessageHelper.message(player, Properties.getString("message.areainfo_area", areaName));
            MessageHelper.message(player, Properties.getString("message.areainfo_size", regionSize));

            // With no members the members line still appears, filled with the configured word for
            // none.
            if (region.getMembers().size() > 0)
            {
                String regionMembers = region.getMembers().toUserFriendlyString();
                MessageHelper.message(player, Properties.getString("message.areainfo_members", regionMembers));
            }
            else
            {
                MessageHelper.message(player, Properties.getString("message.areainfo_members", Properties.getString("message.none")));
            }
        }

        return true;
    }
}
