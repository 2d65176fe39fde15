// Small working replacement of WorldGuard's set of regions found by a query, for building and trying the plug-in.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {

    private final Set<ProtectedRegion> regions;

    /** The regions, highest priority first. */
    public ApplicableRegionSet(Collection<ProtectedRegion> regions) {
        this.regions = regions.stream()
                .sorted(Comparator.comparingInt(ProtectedRegion::getPriority).reversed())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }

    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }

    /** Whether the player owns every region of the set. */
    public boolean isOwnerOfAll(LocalPlayer player) {
        return regions.stream().allMatch(region -> region.getOwners().contains(player.getName()));
    }
}
