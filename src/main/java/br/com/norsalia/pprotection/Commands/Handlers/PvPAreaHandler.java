/*
 * Turns PvP on or off in the region where the player stands, charging the configured price only
 * when the flag actually changes. execute takes the first region at the player's location and
 * requires it to be a cuboid region owned by the player by name. It then checks the balance
 * against region.priceToChangePvP, withdraws through the Vault economy, sets the PVP flag and
 * saves the world's region manager. The container and manager are resolved once in the constructor
 * for the player's world at that time. Refusals and failures send a message and return false,
 * while a change or an already-set state returns true.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

public class PvPAreaHandler extends CommandHandler
{
    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;
    /**
     * The requested state: "on" in any case means ALLOW, and any other value is compared against
     * DENY when deciding whether to charge.
     */
    private String pvpAction;

    public PvPAreaHandler(Player p, PProtectionPlugin pl, String _pvpAction)
    {
        player = p;
        plugin = pl;
        localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        world = localPlayer.getWorld();
        container = pl.getWorldGuard().getPlatform().getRegionContainer();
        manager = container.get(world);
        pvpAction = _pvpAction;
    }

    @Override
    public boolean execute()
    {
        Location loc = localPlayer.getLocation();
        RegionQuery query = container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);
        // The first region of the set, the highest priority, is taken; r is null when the player
        // stands in no region.
        ProtectedRegion r = regionSet.size() > 0 ? regionSet.iterator().next() : null;

        if (r == null)
        {
            MessageHelper.debug("ProtectedRegion is null.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }

        // A region of any other shape is refused with the same not-yours message as standing in no
        // region.
        if (r instanceof ProtectedCuboidRegion)
        {
            // The owner check matches the player's name against the region's owners.
            boolean isPlayerOwner = r.getOwners().contains(player.getName());

            MessageHelper.debug("RegionId: " + r.getId());
            MessageHelper.debug("Owners: " + r.getOwners().toPlayersString());
            MessageHelper.debug("Player is Owner: " + isPlayerOwner);

            if (isPlayerOwner)
            {
                ProtectedCuboidRegion playerCurrentArea = (ProtectedCuboidRegion) r;
                Economy economy = plugin.getEconomy();
                double playerBalance = economy.getBalance(player);
                // The price is read from the plugin config on every run, so a new value applies on
                // the next command; a missing key reads as 0.0, which lets any owner pass the
                // balance check.
                double priceToChangePvP = plugin.getConfig().getDouble("region.priceToChangePvP");

                // The balance is checked before it is known whether the flag would change, so a
                // player below the price is refused even when PvP is already as asked.
                if (playerBalance < priceToChangePvP)
                {
                    MessageHelper.message(player, Properties.getString("message.not_enough_money_pvp", economy.format(priceToChangePvP)));
                    return false;
                }

                try
                {
                    // Nothing is charged when PvP is already as asked; the branches below only say so.
                    boolean isChange = !Objects.equals(playerCurrentArea.getFlag(Flags.PVP), pvpAction.equalsIgnoreCase("on") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
                    // withdrawResponse is null exactly when isChange is false, and the check below
                    // reads it only when isChange is true.
                    EconomyResponse withdrawResponse = isChange ? economy.withdrawPlayer(player, priceToChangePvP) : null;

                    if (isChange && !withdrawResponse.transactionSuccess())
                    {
                        MessageHelper.message(player, Properties.getString("message.exception"));
                        return false;
                    }

                    // The price is already withdrawn at this point; setFlag changes only the
                    // in-memory region, which manager.save below writes out.
                    if (pvpAction.equalsIgnoreCase("on"))
                    {
                        boolean isAlreadyAllowed = Objects.equals(playerCurrentArea.getFlag(Flags.PVP), StateFlag.State.ALLOW);

                        if (isAlreadyAllowed)
                        {
                            MessageHelper.message(player, Properties.getString("message.pvp_already_enabled"));
                            return true;
                        }
                        else
                        {
                            playerCurrentArea.setFlag(Flags.PVP, StateFlag.State.ALLOW);
                            MessageHelper.message(player, Properties.getString("message.pvp_enabled"));
                        }
                    }
                    else if (pvpAction.equalsIgnoreCase("off"))
                    {
                        boolean isAlreadyDenyed = Objects.equals(playerCurrentArea.getFlag(Flags.PVP), StateFlag.State.DENY);

                        if (isAlreadyDenyed)
                        {
                            MessageHelper.message(player, Properties.getString("message.pvp_already_disabled"));
                            return true;
                        }
                        else
                        {
                            playerCurrentArea.setFlag(Flags.PVP, StateFlag.State.DENY);
                            MessageHelper.message(player, Properties.getString("message.pvp_disabled"));
                        }
                    }

                    try
                    {
                        // The save writes the whole region set of the world; if it throws, the
                        // flag stays set in memory, the price stays withdrawn and the command
                        // returns false.
                        manager.save();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        MessageHelper.message(player, Properties.getString("message.exception"));
                        return false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MessageHelper.message(player, Properties.getString("message.exception"));
                    return false;
                }

                return true;
            }
            else
            {
                MessageHelper.debug("Player is not owner of the region");
                MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
                return false;
            }
        }
        else
        {
            MessageHelper.debug("ProtectedRegion isn't instance of ProtectedCuboidRegion.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }
    }
}
