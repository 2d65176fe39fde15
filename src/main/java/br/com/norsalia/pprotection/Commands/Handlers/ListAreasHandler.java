/*
 * Lists, in one message, every area in the player's current world whose region id names the player
 * as owner, each shown with its maximum corner. Ownership here comes only from the id text: the id
 * is split on the plugin's separator into owner and area name, and the region's owner set is not
 * read. Ids that do not split into exactly two parts, such as regions made directly in WorldGuard,
 * are skipped. The region manager is resolved once in the constructor for the world the player was
 * in at that time.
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

import java.util.Collection;
import java.util.Objects;

import org.bukkit.entity.Player;

public class ListAreasHandler extends CommandHandler
{
    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;

    public ListAreasHandler(Player p, PProtectionPlugin pl)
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
        Collection<ProtectedRegion> regions = manager.getRegions().values();
        StringBuilder areas = new StringBuilder();

        int regionCounter = 0;

        for (ProtectedRegion region : regions)
        {
            String regionId = region.getId();
            String[] splitResult = Properties.SEPARATOR_REGEX.split(regionId);

            if (splitResult.length != 2)
            {
                continue;
            }

            String regionOwner = splitResult[0];
            String areaName = Properties.SEPARATOR_REGEX.split(regionId)[1];
            // The owner part is compared without regard to case, so an id written in any case
            // matches the player's name.
            boolean isOwner = regionOwner.equalsIgnoreCase(player.getName().toLowerCase());

            MessageHelper.debug("regionOwner: " + regionOwner);
            MessageHelper.debug("isOwner: " + isOwner);

            if (isOwner)
            {
                areas.append(areaName);
                MessageHelper.debug("areaName: " + areaName);

                // The coordinates come from the region's maximum point, looked up again by id, and
                // each entry reads as name (x, y, z) followed by a space, for example home (120,
                // 80, -40).
                int x = Objects.requireNonNull(manager.getRegion(regionId)).getMaximumPoint().getX();
                int y = Objects.requireNonNull(manager.getRegion(regionId)).getMaximumPoint().getY();
                int z = Objects.requireNonNull(manager.getRegion(regionId)).getMaximumPoint().getZ();

                areas.append(" (").append(x).append(", ").append(y).append(", ").append(z).append(") ");

                regionCounter++;
            }
        }

        MessageHelper.debug("regionCounter: " + regionCounter);

        // regionCounter only decides between sending the list and sending the nothing-found
        // message; the count itself is never shown.
        if (regionCounter > 0)
        {
            MessageHelper.message(player, Properties.getString("message.your_areas", areas.toString()));
        }
        else
        {
            MessageHelper.message(player, Properties.getString("message.any_areas_found"));
        }

        return true;
    }
}
