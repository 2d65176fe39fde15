/*
 * Adds another player, by name, as a member of the cuboid region the command sender stands in,
 * once the sender is confirmed as one of its owners. The constructor resolves the WorldGuard
 * player wrapper, the world, the region container and that world's region manager once. execute
 * then queries the regions at the player's location, checks the region's type and ownership,
 * fetches the region again through Util, adds the member and saves the manager.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.Util;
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

public class AddFriendHandler extends CommandHandler {

    private Player player;
    private OfflinePlayer friendPlayer;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;

    public AddFriendHandler(
            Player commandPlayer,
            OfflinePlayer friend,
            PProtectionPlugin pprotectionPlugin
    ) {
        this.player = commandPlayer;
        this.plugin = pprotectionPlugin;
        // The world and region manager below come from this wrapped player, so the handler works
        // on the world the sender was in when it was constructed.
        this.localPlayer = pprotectionPlugin.getWorldGuardPlugin().wrapPlayer(commandPlayer);
        this.world = localPlayer.getWorld();
        this.container = pprotectionPlugin.getWorldGuard().getPlatform().getRegionContainer();
        this.manager = this.container.get(world);
        this.friendPlayer = friend;
    }

    @Override
    public boolean execute() {
        Location loc = localPlayer.getLocation();
        // Detect Current Area
        RegionQuery query = container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);
        // Only the first region that the set's iterator yields is checked. An empty set means the
        // player stands outside every region and gets the not-yours reply.
        ProtectedRegion r = regionSet.size() > 0 ? regionSet.iterator().next() : null;

        if (r == null) {
            MessageHelper.debug("ProtectedRegion is null.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }

        // The same reply is used when there is no region, when the region is not a cuboid and when
        // the sender is not an owner, so the player cannot tell these cases apart.
        if (!(r instanceof ProtectedCuboidRegion)) {
            MessageHelper.debug("ProtectedRegion isn't instance of ProtectedCuboidRegion.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }

        boolean isPlayerOwner = r.getOwners().contains(player.getName());
        MessageHelper.debug("RegionId: " + r.getId());
        MessageHelper.debug("Owners: " + r.getOwners().toPlayersString());
        MessageHelper.debug("Player is Owner: " + isPlayerOwner);

        if (!isPlayerOwner) {
            MessageHelper.debug("Player is not owner of the region");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return false;
        }

        // The member is added to the region returned by Util, not to r checked above. A null
        // result ends the command with false and sends the player no message.
        ProtectedCuboidRegion playerCurrentArea = (ProtectedCuboidRegion) Util.getCurrentPlayerRegion(player, container, true);
        if (playerCurrentArea == null) return false;

        playerCurrentArea.getMembers().addPlayer(friendPlayer.getName());
        // The confirmation is sent before saving. If the save fails, the player gets both this
        // message and the exception message, and the member is not taken out again.
        MessageHelper.message(player, Properties.getString("message.add_player_from_area", friendPlayer.getName()));

        try {
            manager.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.message(player, Properties.getString("message.exception"));
            return false;
        }
    }
}
