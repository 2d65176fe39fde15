// Small working replacement of WorldGuard's region query, for building and trying the plug-in.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.stream.Collectors;

public class RegionQuery {

    private final RegionContainer container;

    public RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** The regions of the location's world whose box holds its block. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(container.get(location.getWorld()).getRegions().values().stream()
                .filter(region -> region.contains(location.getPosition()))
                .collect(Collectors.toList()));
    }
}
