/*
 * Puts the region the player stands in up for sale by setting its WorldGuard BUYABLE flag and its
 * PRICE flag to the price given at construction, then saving the world's region manager. The
 * region comes from Util.getCurrentPlayerRegion and is cast to a cuboid region; a null result ends
 * the command with false and sends no message from this class. A region already marked buyable is
 * refused, so selling again cannot change its price.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.Util;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.entity.Player;

public class SellHandler extends CommandHandler
{
    private Player player;
    private double sellingPrice;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;

    public SellHandler(Player p, PProtectionPlugin pl, double _sellingPrice)
    {
        player = p;
        plugin = pl;
        localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        world = localPlayer.getWorld();
        container = pl.getWorldGuard().getPlatform().getRegionContainer();
        manager = container.get(world);
        sellingPrice = _sellingPrice;
    }

    @Override
    public boolean execute()
    {
        ProtectedCuboidRegion currentRegion = (ProtectedCuboidRegion) Util.getCurrentPlayerRegion(player, container, true);

        if (currentRegion == null)
        {
            return false;
        }

        if (isAreaAlreadySelling(currentRegion))
        {
            MessageHelper.message(player, Properties.getString("message.current_selling"));
            return false;
        }

        // Both flags are set before the save; if the save throws, they stay set on the in-memory
        // region and the player gets the error message.
        currentRegion.setFlag(Flags.BUYABLE, true);
        currentRegion.setFlag(Flags.PRICE, sellingPrice);
        try
        {
            manager.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageHelper.message(player, Properties.getString("message.exception"));
            return false;
        }

        MessageHelper.message(player, Properties.getString("message.area_sale_success"));

        return true;
    }

    private boolean isAreaAlreadySelling(ProtectedRegion region)
    {
        // A missing flag reads as null and counts as not for sale; only an explicit true counts as
        // selling.
        return Boolean.TRUE.equals(region.getFlag(Flags.BUYABLE));
    }
}
