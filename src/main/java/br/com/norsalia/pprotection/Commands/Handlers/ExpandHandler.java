/*
 * Grows the protection area the player stands in by a whole number of blocks on every horizontal
 * side, charging through the Vault economy. execute validates the step, finds the player's own
 * cuboid area, checks the balance against price per block times step and the new width against the
 * configured maximum, then hands off to doExpandArea. That method builds a replacement region with
 * the same id, owners and members, refuses it when any other region lies within two blocks, copies
 * PVP and sets fixed deny flags, moves the border walls, withdraws the money and swaps the
 * regions; execute saves the manager only when it succeeds.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import com.sk89q.worldedit.math.BlockVector3;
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

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ExpandHandler extends CommandHandler{

    private Player player;
    private LocalPlayer localPlayer;
    private World world;
    private PProtectionPlugin plugin;
    private RegionContainer container;
    private RegionManager manager;
    /**
     * Already floored by the constructor; used as a double for price and size and cast to int for
     * coordinates.
     */
    private double expandStep;
    private Economy economy;

    public ExpandHandler(Player p, PProtectionPlugin pl, double _expandStep) {
        this.player = p;
        this.plugin = pl;
        this.localPlayer = pl.getWorldGuardPlugin().wrapPlayer(p);
        this.world = localPlayer.getWorld();

        this.container = pl.getWorldGuard().getPlatform().getRegionContainer();
        this.manager = this.container.get(this.world);

        // Whole blocks only, so the charge, the size check and the growth use the same step.
        this.expandStep = Math.floor(_expandStep);
        // Taken once from the plugin; execute uses it for the balance check and doExpandArea for
        // the withdrawal and price formatting.
        this.economy = this.plugin.getEconomy();
    }

    @Override
    public boolean execute() {
        // Written as !(step > 0) so NaN, zero and negatives all get the help message; a step of
        // 0.7 floors to 0 and lands here too.
        if (!(this.expandStep > 0)) {
            MessageHelper.message(player, Properties.getString("message.expand_help"));
            return false;
        }

        // getCurrentArea has already told the player why it found nothing.
        ProtectedCuboidRegion playerCurrentRegion = this.getCurrentArea();
        if (playerCurrentRegion == null){
            return false;
        }

        double playerBalance = this.economy.getBalance(player);
        // The price counts the step, not the blocks added: 10 per block with a step of 5 costs 50.
        double pricePerBlock = this.plugin.getConfig().getDouble("region.expandPrice");
        double priceTotal = pricePerBlock * this.expandStep;
        // A balance exactly equal to the price passes.
        if (playerBalance < priceTotal) {
            MessageHelper.message(player, Properties.getString("message.not_enough_money_expand", this.plugin.getEconomy().format(priceTotal)));
            return false;
        }

        int xMin = playerCurrentRegion.getMinimumPoint().getBlockX();
        int xMax = playerCurrentRegion.getMaximumPoint().getBlockX();
        // Only the x extent is compared, as xMax - xMin, which is one less than the block count: a
        // region over x 0..20 with step 5 gives 5 * 2 + 20 = 30.
        double newAreaSize = this.expandStep * 2 + (xMax - xMin);
        double areaMaxSize = this.plugin.getConfig().getDouble("generalConfig.areaMaxSize");
        // A size equal to the maximum is allowed.
        if (newAreaSize > areaMaxSize) {
            MessageHelper.message(player, Properties.getString("message.max_expand_exceeded", areaMaxSize, (xMax - xMin), newAreaSize));
            return false;
        }

        ////  EXPAND THE AREA WITH BORDERS ON NEW RANGE ////
        boolean success = this.doExpandArea(playerCurrentRegion, priceTotal, newAreaSize);
        // Each false result of doExpandArea has already messaged the player, so nothing more is
        // sent here.
        if (success) {
            try {
                // Money is already withdrawn and the regions swapped in memory; save only persists
                // them.
                this.manager.save();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.message(player, Properties.getString("message.exception"));
                return false;
            }
        }

        return false;
    }

    /**
     * Returns false without charging when the grown area comes near another region or a flag can't
     * be set. Walls are moved before the withdrawal, and moved back when the withdrawal fails.
     */
    public boolean doExpandArea(ProtectedCuboidRegion oldRegion, double priceTotal, double newAreaSize){
        int xMin = oldRegion.getMinimumPoint().getBlockX();
        int zMin = oldRegion.getMinimumPoint().getBlockZ();
        int xMax = oldRegion.getMaximumPoint().getBlockX();
        int zMax = oldRegion.getMaximumPoint().getBlockZ();
        String areaMaxHeight = this.plugin.getConfig().getString("generalConfig.areaMaxHeight");

        ////// Calculate New Area Range //////
        int xMinNew = xMin - (int) this.expandStep;
        // Every side moves out by the step, so both extents grow by twice it: x 0..20 with step 5
        // becomes -5..25.
        int zMinNew = zMin - (int) this.expandStep;
        int xMaxNew = xMax + (int) this.expandStep;
        int zMaxNew = zMax + (int) this.expandStep;
        // The new box spans the full configured height, whatever the old region's y range was.
        int yMaxNew = Integer.parseInt(areaMaxHeight.split("-")[1]);
        int yMinNew = Integer.parseInt(areaMaxHeight.split("-")[0]);
        // Corners are passed as (min x, max y, min z) and (max x, min y, max z); the cuboid
        // normalises them into its minimum and maximum points.
        BlockVector3 vector1NewArea = BlockVector3.at(xMinNew,yMaxNew,zMinNew);
        BlockVector3 vector2NewArea = BlockVector3.at(xMaxNew,yMinNew,zMaxNew);
        // The old id is kept, so the new region takes the old one's place and the overlap check
        // can skip it.
        ProtectedCuboidRegion newProtectedArea = new ProtectedCuboidRegion(oldRegion.getId(), vector1NewArea, vector2NewArea);
        // Priority is fixed at 1000 for every expanded area, not taken from the old one.
        newProtectedArea.setPriority(1000);
        newProtectedArea.setOwners(oldRegion.getOwners());
        newProtectedArea.setMembers(oldRegion.getMembers());

        ////// Verifica se tem areas de outros players na nova faixa de terreno //////
        boolean hasExistentRegionsOnRange = this.hasExistentRegionsInRange(newProtectedArea);
        if (hasExistentRegionsOnRange){
            return false;
        }

        ///// SETA AS FLAGS NA NOVA AREA ''''''
        try {
            // PVP is carried over as is, and a null value leaves it unset; the other three flags
            // are set to DENY whatever the old region held.
            StateFlag.State pvpFlag = oldRegion.getFlag(Flags.PVP);
            newProtectedArea.setFlag(Flags.PVP, pvpFlag);
            newProtectedArea.setFlag(Flags.ENDER_BUILD, StateFlag.State.DENY);
            newProtectedArea.setFlag(Flags.RAVAGER_RAVAGE, StateFlag.State.DENY);
            newProtectedArea.setFlag(Flags.CREEPER_EXPLOSION, StateFlag.State.DENY);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.message(player, Properties.getString("message.exception"));
            return false;
        }

        ////// APAGA BORDAS ANTIGAS COM BLOCKTYPE ID DO BORDER PARA TERMINAR O EXPAND ''''''
        this.removeWalls(oldRegion);
        ////// MAKE BORDERS ON NEW AREA GENERATING WALLS //////
        this.makeWalls(newProtectedArea);

        ///////////// WITHDRAW MONEY ( ECONOMY )
        EconomyResponse withdrawResponse = this.economy.withdrawPlayer(player, priceTotal);
        // Vault reports a refused withdrawal through transactionSuccess, not an exception.
        if (withdrawResponse.transactionSuccess()) {
            // The area name shown is the last part of the id split on Properties.SEPARATOR_REGEX:
            // the whole id when it has no separator.
            String[] _idParts = Properties.SEPARATOR_REGEX.split(newProtectedArea.getId());
            String _areaName = _idParts[_idParts.length - 1];
            String _paidPrice = this.economy.format(priceTotal);

            /////// REPLACE OLD AREA WITH THE EXPANDED ONE ''''''
            manager.removeRegion(oldRegion.getId());
            // The old region goes first because both share the id the manager keys them by.
            this.manager.addRegion(newProtectedArea);

            MessageHelper.message(player, Properties.getString("message.expand_success", _areaName, newAreaSize, _paidPrice));
            return true;
        }
        // makeWalls rebuilds the old outline at the surface or the player's current height, which
        // need not be where the old blocks stood.
        this.removeWalls(newProtectedArea);
        this.makeWalls(oldRegion);
        MessageHelper.message(player, Properties.getString("message.exception"));
        return false;
    }

    /**
     * Returns true, after telling the player to move away, when the world's manager holds any
     * region other than the one being expanded that overlaps the new box widened by two blocks on
     * each side over the full height.
     */
    private boolean hasExistentRegionsInRange(ProtectedRegion newRegion){
        String areaMaxHeight = this.plugin.getConfig().getString("generalConfig.areaMaxHeight");
        ////// Calculate New Area Range //////
        int xMinNew = newRegion.getMinimumPoint().getBlockX() - 2;
        int zMinNew = newRegion.getMinimumPoint().getBlockZ() - 2;
        int xMaxNew = newRegion.getMaximumPoint().getBlockX() + 2;
        int zMaxNew = newRegion.getMaximumPoint().getBlockZ() + 2;
        int yMaxNew = Integer.parseInt(areaMaxHeight.split("-")[1]);
        int yMinNew = Integer.parseInt(areaMaxHeight.split("-")[0]);
        BlockVector3 vector1NewArea = BlockVector3.at(xMinNew, yMaxNew, zMinNew);
        BlockVector3 vector2NewArea = BlockVector3.at(xMaxNew, yMinNew, zMaxNew);
        // The test box is built only for the query and is never added to the manager.
        ProtectedCuboidRegion testArea = new ProtectedCuboidRegion(newRegion.getId() + "_TEST_AREA", vector1NewArea, vector2NewArea);
        testArea.setPriority(1000);
        testArea.setOwners(newRegion.getOwners());
        testArea.setMembers(newRegion.getMembers());

        ////// Verifica se tem areas de outros players na nova faixa de terreno //////
        MessageHelper.debug("Checking if has areas of other's players on new area range.");
        ApplicableRegionSet regionSet = this.manager.getApplicableRegions(testArea);
        // Counts every overlapping region except the expanded one; any count above zero blocks the
        // expansion.
        int totalAreas = 0;
        for(ProtectedRegion rg : regionSet.getRegions()){
            // Only the region being expanded is skipped, by id; the player's other areas count
            // like anyone's.
            if (rg.getId().equals(newRegion.getId())){
                continue;
            }
            totalAreas++;
        }
        if (totalAreas > 0){
            MessageHelper.message(player, Properties.getString("message.move_away"));
            return true;
        }
        return false;
    }

    /**
     * Same outline sweep as in area deletion: on each layer of the configured height range, blocks
     * of the border material become air and others stay.
     */
    private void removeWalls(ProtectedRegion region){
        int xMin = region.getMinimumPoint().getBlockX();
        int zMin = region.getMinimumPoint().getBlockZ();
        int xMax = region.getMaximumPoint().getBlockX();
        int zMax = region.getMaximumPoint().getBlockZ();

        // The player's current world is used, not the WorldEdit world the manager was taken from
        // in the constructor.
        org.bukkit.World w = this.player.getWorld();
        int x;
        int z;
        int y;
        int yMin = Integer.parseInt(this.plugin.getConfig().getString("generalConfig.areaMaxHeight").split("-")[0]);
        int yMax = Integer.parseInt(this.plugin.getConfig().getString("generalConfig.areaMaxHeight").split("-")[1]);
        for (y = yMin; y < yMax; y++){
            for (x = xMin; x < xMax; x++){
                Block xb = w.getBlockAt(x, y, zMin);
                if (xb.getType().equals(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId"))))){
                    xb.setType(Material.AIR);
                }
            }
            for (x = xMin; x <= xMax; x++){
                Block xb = w.getBlockAt(x, y, zMax);
                if (xb.getType().equals(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId"))))){
                    xb.setType(Material.AIR);
                }
            }
            for (z = zMin; z < zMax; z++){
                Block zb = w.getBlockAt(xMin, y, z);
                if (zb.getType().equals(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId"))))){
                    zb.setType(Material.AIR);
                }
            }
            for (z = zMin; z <= zMax; z++){
                Block zb = w.getBlockAt(xMax, y, z);
                if (zb.getType().equals(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId"))))){
                    zb.setType(Material.AIR);
                }
            }
        }
    }
    /**
     * Places one border block per outline column, at the terrain surface or at the player's height
     * depending on regionGeneration.alignBlocks; the loop bounds cover all four corners as in
     * removeWalls.
     */
    private void makeWalls(ProtectedRegion newRegion){
        org.bukkit.World w = this.player.getWorld();

        int xMin = newRegion.getMinimumPoint().getBlockX();
        int zMin = newRegion.getMinimumPoint().getBlockZ();
        int xMax = newRegion.getMaximumPoint().getBlockX();
        int zMax = newRegion.getMaximumPoint().getBlockZ();
        // Read once before the loops, so aligned walls all sit at the player's block height at
        // call time.
        int y = this.player.getLocation().getBlockY();
        int x;
        int z;

        // With alignment off each outline block replaces the highest block of its column, so walls
        // follow the terrain.
        if (!this.plugin.getConfig().getBoolean("regionGeneration.alignBlocks")) {
            //pega blocos mais altos do mundo para fazer as bordas
            for (x = xMin; x < xMax; x++) {
                Block xb = w.getHighestBlockAt(x, zMin);
                // requireNonNull around the material makes an unknown border name throw here,
                // where removeWalls just matches nothing.
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (x = xMin; x <= xMax; x++) {
                Block xb = w.getHighestBlockAt(x, zMax);
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (z = zMin; z < zMax; z++) {
                Block zb = w.getHighestBlockAt(xMin, z);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (z = zMin; z <= zMax; z++) {
                Block zb = w.getHighestBlockAt(xMax, z);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }

        } else {
            //Alinhado com Player
            for (x = xMin; x < xMax; x++) {
                Block xb = w.getBlockAt(x, y, zMin);
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (x = xMin; x <= xMax; x++) {
                Block xb = w.getBlockAt(x, y, zMax);
                xb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (z = zMin; z < zMax; z++) {
                Block zb = w.getBlockAt(xMin, y, z);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
            for (z = zMin; z <= zMax; z++) {
                Block zb = w.getBlockAt(xMax, y, z);
                zb.setType(Objects.requireNonNull(Material.getMaterial(Objects.requireNonNull(this.plugin.getConfig().getString("regionGeneration.borderBlockId")))));
            }
        }
    }

    /**
     * Returns the cuboid region at the player's position only when the player owns it by name;
     * otherwise messages the player and returns null.
     */
    private ProtectedCuboidRegion getCurrentArea() {
        Location loc = localPlayer.getLocation();
        RegionQuery query = this.container.createQuery();
        ApplicableRegionSet regionSet = query.getApplicableRegions(loc);
        // First region at the position. With overlapping regions, the highest priority is picked.
        ProtectedRegion r = regionSet.size() > 0 ? regionSet.iterator().next() : null;

        /// Check Areas
        if (r == null) {
            MessageHelper.debug("ProtectedRegion is null.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return null;
        }

        // Only cuboids pass, matching the ProtectedCuboidRegion that doExpandArea takes and
        // rebuilds.
        if (!(r instanceof ProtectedCuboidRegion)){
            MessageHelper.debug("ProtectedRegion isn't instance of ProtectedCuboidRegion.");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return null;
        }

        // Members who aren't owners are refused.
        boolean isPlayerOwner = r.getOwners().contains(player.getName());

        MessageHelper.debug("RegionId: " + r.getId());
        MessageHelper.debug("Owners: " + r.getOwners().toPlayersString());
        MessageHelper.debug("Player is Owner: " + isPlayerOwner);

        if (!isPlayerOwner) {
            MessageHelper.debug("Player is not owner of the region");
            MessageHelper.message(player, Properties.getString("message.area_not_belongs_you"));
            return null;
        }

        return (ProtectedCuboidRegion)r;
    }
}
