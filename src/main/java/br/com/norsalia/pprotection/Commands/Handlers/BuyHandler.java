/*
 * Buys a square WorldGuard region centred on the player. execute validates the size, the
 * per-player area limit and the balance, and makeBuyAction checks the name, probes the
 * surroundings, creates and saves the region, withdraws the price through Vault and draws a
 * border. The probe regions and the final region share one id built from the player and area
 * names. Each is added to the manager as soon as it is created, so every failure path after that
 * point removes the id again. The world, manager, config and economy are resolved once in the
 * constructor.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.PluginPerms;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BuyHandler extends CommandHandler {

    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;
    private FileConfiguration config;
    private Economy economy;
    /**
     * Side length in blocks. The region reaches areaSize / 2 on each side of the player, and the
     * price is this value multiplied by the per-block price.
     */
    private double areaSize;
    private String areaName;

    public BuyHandler(
            Player commandPlayer,
            PProtectionPlugin pprotectionPlugin,
            double size,
            String name
    ) {
        this.player = commandPlayer;
        this.plugin = pprotectionPlugin;
        this.localPlayer = pprotectionPlugin.getWorldGuardPlugin().wrapPlayer(commandPlayer);
        this.world = localPlayer.getWorld();
        this.container = pprotectionPlugin.getWorldGuard().getPlatform().getRegionContainer();
        // This manager belongs to the world the player is in at construction, and every region
        // this handler adds, removes or saves goes through it.
        this.manager = this.container.get(world);
        this.config = pprotectionPlugin.getConfig();
        this.economy = plugin.getEconomy();
        this.areaSize = size;
        this.areaName = name;
    }

    @Override
    public boolean execute() {

        // Verify Area Size
        if (!(areaSize > 0) || Double.isInfinite(areaSize)) {
            MessageHelper.debug("Invalid area size: " + areaSize);
            return false;
        }

        // Verify Maximum Areas
        if (!player.hasPermission(PluginPerms.BYPASS_LIMITS)) {
            // The count covers only regions in the player's current world, because getTotalAreas
            // scans this handler's manager.
            int playerAreas = getTotalAreas();
            int maxAreasPerPlayer = config.getInt("generalConfig.maxAreasPerPlayer");
            if (playerAreas >= maxAreasPerPlayer) {

                boolean hasPermissionBypass = false;
                int maxAmountFound = maxAreasPerPlayer;
                // Scans the numbered permissions 1 to 99 by replacing @n, and the last granted one
                // wins, so the highest granted number becomes the limit. A granted number replaces
                // the config value even when it is smaller: config 2 with only the permission for
                // 1 gives a limit of 1, while permissions for 3 and 5 give 5.
                for (int landAmount = 1; landAmount < 100; landAmount++) {
                    if (player.hasPermission(PluginPerms.MAX_AREAS.replace("@n", String.valueOf(landAmount)))) {
                        maxAmountFound = landAmount;
                    }
                }

                // Reached only when the player already holds at least the config maximum. For
                // example, 2 areas with config 2 and a permission for 5 passes, since 2 < 5.
                if (playerAreas >= maxAmountFound) {
                    MessageHelper.message(player, Properties.getString("message.player_max_lands", maxAmountFound));
                    return false;
                } else {
                    hasPermissionBypass = true;
                }

                if (!hasPermissionBypass) {
                    MessageHelper.message(player, Properties.getString("message.player_max_lands", config.getInt("generalConfig.maxAreasPerPlayer")));
                    return false;
                }
            }
        }

        // Verify if has Balance
        double playerBalance = economy.getBalance(player);
        // The price scales with the side length, not the area: buyPrice 2.0 and areaSize 10 cost
        // 20. makeBuyAction repeats this balance check before anything is charged.
        double pricePerBlock = config.getDouble("region.buyPrice");
        double priceTotal = pricePerBlock * areaSize;
        if (playerBalance < priceTotal) {
            // Verify if has enough money
            MessageHelper.message(player, Properties.getString("message.not_enough_money", plugin.getEconomy().format(priceTotal)));
            return false;
        }

        return makeBuyAction();
    }


    /**
     * Builds a cuboid from the given x and z corners, spanning the heights in
     * generalConfig.areaMaxHeight, which is read as two numbers joined by '-'. The second number
     * becomes the y of the first corner and the first number the y of the second: "10-200" gives
     * 200 and 10. The region takes the id from getAreaId and is added to the manager at once, with
     * priority 1000 and the player as sole owner. Callers must therefore remove that id when the
     * region is only a probe or when the purchase fails.
     */
    private ProtectedCuboidRegion createProtectedCuboidRegionOnPlayerLocation(
            double px1,
            double pz1,
            double px2,
            double pz2
    ) {
        String areaMaxHeight = config.getString("generalConfig.areaMaxHeight");
        BlockVector3 vector1 = BlockVector3.at(px1, Double.parseDouble(areaMaxHeight.split("-")[1]), pz1);
        BlockVector3 vector2 = BlockVector3.at(px2, Double.parseDouble(areaMaxHeight.split("-")[0]), pz2);
        ProtectedCuboidRegion protectedRegion = new ProtectedCuboidRegion(
                getAreaId(),
                vector1,
                vector2
        );
        DefaultDomain defaultDomain = new DefaultDomain();
        // Adicionar região ao gerenciador
        manager.addRegion(protectedRegion);
        protectedRegion.setPriority(1000);
        defaultDomain.addPlayer(player.getName());
        protectedRegion.setOwners(defaultDomain);
        return protectedRegion;
    }


    /**
     * Returns true, after telling the player why, when nearby regions must stop the purchase. Two
     * probes are made in turn under the purchase id, and each is removed before the method
     * returns, so the id is free again for makeBuyAction.
     */
    private boolean hasExistentRegionsInRange() {

        MessageHelper.debug("Checking if has areas of other's players on new area range.");
        Location playerLocation = player.getLocation();
        int playerLocationX = playerLocation.getBlockX();
        int playerLocationZ = playerLocation.getBlockZ();
        // The first probe extends areaSize + 1 on each side, twice as far as the final region plus
        // one block: at x 100 with size 10 it spans x 89 to 111. Any overlapping region the player
        // does not own stops the purchase.
        ProtectedCuboidRegion protectedRegion = createProtectedCuboidRegionOnPlayerLocation(
                playerLocationX - areaSize - 1,
                playerLocationZ - areaSize - 1,
                playerLocationX + areaSize + 1,
                playerLocationZ + areaSize + 1
        );

        MessageHelper.debug("X1 " + (playerLocationX- (areaSize/2)));
        MessageHelper.debug("Z1 " + (playerLocationZ - (areaSize/2)));
        MessageHelper.debug("X2 " + (playerLocationX + (areaSize/2)));
        MessageHelper.debug("Z2 " + (playerLocationZ + (areaSize/2)));

        ApplicableRegionSet regionSet = manager.getApplicableRegions(protectedRegion);
        // The probe itself is in this set and lists the player as owner, so only other overlapping
        // regions decide the result.
        boolean isNotOwnerOfAll = !regionSet.isOwnerOfAll(localPlayer);

        MessageHelper.debug("isNotOwnerOfAll " + isNotOwnerOfAll);

        if (isNotOwnerOfAll) {
            manager.removeRegion(getAreaId());
            MessageHelper.message(player, Properties.getString("message.move_away"));
            return true;
        }

        // Removed before the second probe is added under the same id.
        manager.removeRegion(getAreaId());
        MessageHelper.debug("Checking if player has areas on new area range.");

        playerLocation = player.getLocation();
        playerLocationX = playerLocation.getBlockX();
        playerLocationZ = playerLocation.getBlockZ();
        // The second probe has exactly the final region's footprint: at x 100 with size 10 it
        // spans x 95 to 105.
        protectedRegion = createProtectedCuboidRegionOnPlayerLocation(
                playerLocationX - areaSize / 2,
                playerLocationZ - areaSize / 2,
                playerLocationX + areaSize / 2,
                playerLocationZ + areaSize / 2
        );

        MessageHelper.debug("X1 "+ (playerLocationX - (areaSize / 2)));
        MessageHelper.debug("Z1 "+ (playerLocationZ - (areaSize / 2)));
        MessageHelper.debug("X2 "+ (playerLocationX + (areaSize / 2)));
        MessageHelper.debug("Z2 "+ (playerLocationZ + (areaSize / 2)));

        regionSet = manager.getApplicableRegions(protectedRegion);

        // This flag becomes true when any region other than the probe overlaps the footprint,
        // including the player's own regions. The player's own regions may therefore lie in the
        // outer ring checked by the first probe, but not inside the footprint.
        boolean isOwnerOfAll = false;
        MessageHelper.debug("Detected Regions:");
        for (ProtectedRegion r : regionSet) {
            if (!getAreaId().equalsIgnoreCase(r.getId())) {
                isOwnerOfAll = true;
            }
        }

        MessageHelper.debug("isOwnerOfAll " + isOwnerOfAll);

        if (isOwnerOfAll) {
            manager.removeRegion(getAreaId());
            MessageHelper.message(player, Properties.getString("message.region_owner_in_radius"));
            return true;
        }

        manager.removeRegion(getAreaId());
        return false;
    }

    /**
     * Runs the purchase after execute's checks. The region is saved before money is withdrawn, and
     * each failure after the region is created removes it by id. If the withdrawal fails, the
     * region is removed and the manager saved again, and a failure of that second save is only
     * printed.
     */
    private boolean makeBuyAction() {
            // Verify If Area Name Is Taken
            if (isAreaExists()) {
                MessageHelper.message(player, Properties.getString("message.area_name_exists", areaName));
                return false;
            }

            if (hasExistentRegionsInRange()) {
                return false;
            }

            Location playerLocation = player.getLocation();
            int playerLocationX = playerLocation.getBlockX();
            int playerLocationZ = playerLocation.getBlockZ();
            // The final region: at x 100, z 50 with size 10 its corners are x 95 to 105 and z 45
            // to 55, with the configured height range. From here on it is already in the manager.
            ProtectedCuboidRegion protectedRegion = createProtectedCuboidRegionOnPlayerLocation(
                    playerLocationX - areaSize / 2,
                    playerLocationZ - areaSize / 2,
                    playerLocationX + areaSize / 2,
                    playerLocationZ + areaSize / 2
            );

            protectedRegion.setFlag(Flags.PVP, StateFlag.State.ALLOW);
            protectedRegion.setFlag(Flags.ENDER_BUILD, StateFlag.State.DENY);
            protectedRegion.setFlag(Flags.RAVAGER_RAVAGE, StateFlag.State.DENY);
            protectedRegion.setFlag(Flags.CREEPER_EXPLOSION, StateFlag.State.DENY);

            // Verificar sobreposição
            ApplicableRegionSet regionSet = manager.getApplicableRegions(protectedRegion);

            // The balance is read again after the range probes. A shortfall removes the region
            // just created before returning.
            double playerBalance = economy.getBalance(player);
            double pricePerBlock = config.getDouble("region.buyPrice");
            double priceTotal = pricePerBlock * areaSize;
            if (playerBalance < priceTotal) {
                // Verify if has enough money
                MessageHelper.message(player, Properties.getString("message.not_enough_money", plugin.getEconomy().format(priceTotal)));
                manager.removeRegion(getAreaId());
                return false;
            }

            // As with the first probe, the final region is in this set and is owned by the player.
            // Every other overlapping region must also list the player as an owner.
            if (!regionSet.isOwnerOfAll(localPlayer)) {
                MessageHelper.message(player, Properties.getString("message.move_away", plugin.getEconomy().format(priceTotal)));
                manager.removeRegion(getAreaId());
                return false;
            }

            try {
                MessageHelper.debug("Saving WorldGuard Manager...");
                // On failure the region is removed from memory only, without another save, and
                // nothing has been charged yet.
                manager.save();
            } catch (Exception e) {
                e.printStackTrace();
                manager.removeRegion(getAreaId());
                MessageHelper.message(player, Properties.getString("message.exception"));
                return false;
            }

            // This withdrawal is the only charge. makeWalls runs only after it succeeds, so a
            // failed withdrawal places no border and clears no trees.
            EconomyResponse withdrawResponse = economy.withdrawPlayer(player, priceTotal);
            if (withdrawResponse.transactionSuccess()) {
                makeWalls();
                MessageHelper.message(player, Properties.getString("message.success_buy", economy.format(priceTotal)));
                MessageHelper.message(player, Properties.getString("message.areaid_and_size", areaName, areaSize));
                return true;
            } else {
                MessageHelper.error(withdrawResponse.errorMessage);
                MessageHelper.message(player, Properties.getString("message.exception"));
                manager.removeRegion(getAreaId());
                try {
                    manager.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

    }

    /**
     * Counts region ids in this world that split into exactly two parts on SEPARATOR_REGEX and
     * whose first part equals the player's name, ignoring case. Ids with more parts, such as those
     * from an area name that contains the separator, are not counted.
     */
    private int getTotalAreas() {
        Map<String, ProtectedRegion> mappedRegions = manager.getRegions();
        List<String> regions = new ArrayList<>();
        for (String regionId : mappedRegions.keySet()) {
            String[] splittedName = Properties.SEPARATOR_REGEX.split(regionId);
            if (splittedName.length == 2 && splittedName[0].equalsIgnoreCase(player.getName())) {
                regions.add(regionId);
            }
        }
        return regions.size();
    }

    /**
     * A linear scan of every id in this world, ignoring case, for the id this purchase would use.
     */
    private boolean isAreaExists() {
        String areaId = getAreaId();
        Map<String, ProtectedRegion> regions = manager.getRegions();
        for(String id : regions.keySet()) {
            if (id.equalsIgnoreCase(areaId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the player's location again, so the cleared area and the border are placed around
     * where the player stands at this call, which comes after the withdrawal.
     */
    public void makeWalls() {
        Location loc = player.getLocation();
        org.bukkit.World w = loc.getWorld();

        removeTrees(loc, w);
        setBlocks(loc, w);
    }

    private void removeTrees(Location loc, org.bukkit.World w) {
        // Runs only when generalConfig.removeTrees is true. It scans y from 20 to 89, and x and z
        // for areaSize blocks from the low corner: at x 100 with size 10 that is x 95 to 104. Only
        // the listed fence, oak log and leaf types become air.
        if (config.getBoolean("generalConfig.removeTrees")) {
            for (int y = 20; y < 90; y++) {
                for (double x = loc.getBlockX() - areaSize / 2; x < loc.getBlockX() - areaSize / 2 + areaSize; x++) {
                    for (double z = loc.getBlockZ() - (areaSize / 2); z < loc.getBlockZ() - areaSize / 2 + areaSize; z++) {
                        Location blockLocation = new Location(w, x, y, z);
                        Block block = blockLocation.getBlock();
                        if (block.getType() == Material.OAK_FENCE || block.getType() == Material.OAK_LOG || block.getType() == Material.OAK_LEAVES ||
                                block.getType() == Material.ACACIA_LEAVES || block.getType() == Material.BIRCH_LEAVES ||
                                block.getType() == Material.DARK_OAK_LEAVES || block.getType() == Material.JUNGLE_LEAVES ||
                                block.getType() == Material.SPRUCE_LEAVES) {
                            block.setType(Material.AIR);
                        }
                    }
                }

            }
        }
    }

    /**
     * The border block is looked up by the name in regionGeneration.borderBlockId. A missing key
     * or an unknown name makes requireNonNull throw on the first block, so no border is placed.
     * The double bounds are cast with (int), which truncates toward zero: with size 11 at x 100
     * the low edge 94.5 becomes 94.
     */
    private void setBlocks(Location loc, org.bukkit.World w) {
        double x2 = loc.getBlockX() - areaSize / 2;
        double x3 = loc.getBlockX() - areaSize / 2;

        double z2 = loc.getBlockZ() - areaSize / 2;
        double z3 = loc.getBlockZ() - areaSize / 2;

        // Without alignBlocks, each border block replaces the highest block in its column, so the
        // border follows the terrain. With alignBlocks, the blocks are set at the player's own
        // block y as a flat ring.
        if (!config.getBoolean("regionGeneration.alignBlocks")) {
            // The low-z edge stops before the high x, while the high-z loop below uses <= and
            // includes it. At x 100 with size 10, the first covers x 95 to 104 and the second x 95
            // to 105.
            while (x2 < loc.getBlockX() - areaSize / 2 + areaSize) {
                Block xb = w.getHighestBlockAt((int) x2, (int) (loc.getBlockZ() - areaSize / 2));
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                x2 = x2 + 1;
            }

            while (x3 <= loc.getBlockX() - areaSize / 2 + areaSize) {
                Block xb = w.getHighestBlockAt((int) x3, (int) (loc.getBlockZ() - areaSize / 2 + areaSize));
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                x3 = x3 + 1;
            }

            // The x edges pair up the same way: the low-x edge stops before the high z and the
            // high-x edge includes it, so all four corners get a block.
            while (z2 < loc.getBlockZ() - areaSize / 2 + areaSize) {
                Block zb = w.getHighestBlockAt((int) (loc.getBlockX() - areaSize / 2), (int) z2);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                z2 = z2 + 1;
            }

            while (z3 <= loc.getBlockZ() - areaSize / 2 + areaSize) {
                Block zb = w.getHighestBlockAt((int) (loc.getBlockX() - areaSize / 2 + areaSize),
                        (int) z3);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                z3 = z3 + 1;
            }

        } else {

            // The same four edges and bounds as the branch above, but set at the player's y
            // instead of the column's highest block.
            while (x2 < loc.getBlockX() - areaSize / 2 + areaSize) {
                Block xb = w.getBlockAt((int) x2, loc.getBlockY(), (int) (loc.getBlockZ() - areaSize / 2));
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                x2 = x2 + 1;
            }

            while (x3 <= loc.getBlockX() - areaSize / 2 + areaSize) {
                Block xb = w.getBlockAt((int) x3, loc.getBlockY(), (int) (loc.getBlockZ() - areaSize / 2 + areaSize));
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                x3 = x3 + 1;
            }

            while (z2 < loc.getBlockZ() - areaSize / 2 + areaSize) {
                Block zb = w.getBlockAt((int) (loc.getBlockX() - areaSize / 2), loc.getBlockY(), (int) z2);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                z2 = z2 + 1;
            }

            while (z3 <= loc.getBlockZ() - areaSize / 2 + areaSize) {
                Block zb = w.getBlockAt((int) (loc.getBlockX() - areaSize / 2 + areaSize), loc.getBlockY(), (int) z3);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(config.getString("regionGeneration.borderBlockId")))));
                z3 = z3 + 1;
            }

        }

    }

    /**
     * Both names are lowercased, so ids ignore case by construction. The same id serves the probes
     * and the purchased region.
     */
    private String getAreaId() {
        return player.getName().toLowerCase() +
                Properties.SEPARATOR_PURE +
                areaName.toLowerCase();
    }
}
