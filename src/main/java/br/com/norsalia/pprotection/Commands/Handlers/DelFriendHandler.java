/*
 * Removes a friend from the members of the area the player stands in. execute asks WorldGuard for
 * the regions at the player's location, takes the first, and goes on only when it is a cuboid
 * region whose owners include the player's name; it then drops the friend's name from the members
 * and saves the world's region manager. Each refusal sends the same not-yours message, and debug
 * lines tell the causes apart.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class DelFriendHandler extends CommandHandler{

    private Player player;
    /**
     * Can be a player who is offline; only the name is used.
     */
    private OfflinePlayer friendPlayer;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;

    /**
     * The friend is not checked against the region here or in execute: any name is accepted for
     * removal.
     */
    public DelFriendHandler(Player p, OfflinePlayer _friendPlayer, PProtectionPlugin pl) {
        this.player = p;
        this.plugin = pl;
        this.localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        this.world = localPlayer.getWorld();

        this.container = pl.getWorldGuard().getPlatform().getRegionContainer();
        this.manager = this.container.get(this.world);

        this.friendPlayer = _friendPlayer;
    }

    @Override
    public boolean execute() {
        Location loc = localPlayer.getLocation();
        RegionQuery query = this.container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);
        // Takes the first region at the player's position. Where regions overlap, the set iterates
        // the highest priority first.
        ProtectedRegion r = regionSet.size() > 0 ? regionSet.iterator().next() : null;

        if (r == null){
            MessageHelper.debug("ProtectedRegion is null.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }

        if (r instanceof ProtectedCuboidRegion){
            // Owners are matched by player name; a member who isn't an owner is refused.
            boolean isPlayerOwner = r.getOwners().contains(this.player.getName());

            MessageHelper.debug("RegionId: " + r.getId());
            MessageHelper.debug("Owners: " + r.getOwners().toPlayersString());
            MessageHelper.debug("Player is Owner: " + isPlayerOwner);

            if (isPlayerOwner) {
                ProtectedCuboidRegion playerCurrentArea = (ProtectedCuboidRegion) r;
                // Removing a name that isn't a member leaves the members as they were, and the
                // success message and save still follow.
                playerCurrentArea.getMembers().removePlayer(this.friendPlayer.getName());

                MessageHelper.message(player, Properties.getString("message.del_player_from_area", this.friendPlayer.getName()));
                try {
                    // The member is already gone in memory when save runs; a failed save sends the
                    // exception message after the success one and returns false.
                    this.manager.save();
                } catch (Exception e){
                    e.printStackTrace();
                    MessageHelper.message(player, Properties.getString("message.exception"));
                    return false;
                }
                return true;
            }else{
                MessageHelper.debug("Player is not owner of the region");
                MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
                return false;
            }
        }else{
            MessageHelper.debug("ProtectedRegion isn't instance of ProtectedCuboidRegion.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }
    }
}
