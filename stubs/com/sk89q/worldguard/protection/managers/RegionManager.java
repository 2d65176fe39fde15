// Small working replacement of WorldGuard's region manager, for building and trying the plug-in:
// the regions of one world, kept in a YAML file (ids, corners, priority, owners, members, flags).
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class RegionManager {

    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    /** The manager of the regions kept in file, loaded from it when it exists. */
    public RegionManager(File file) {
        this.file = file;
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<String, Map<String, Object>> stored = new Yaml().load(reader);
                stored.forEach((id, fields) -> addRegion(read(id, fields)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Adds the region; one with the same id is replaced. */
    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public void removeRegion(String id) {
        regions.remove(id);
    }

    public ProtectedRegion getRegion(String id) {
        // Ids are looked up here exactly as given, case included; WorldGuard lowercases region
        // ids, so its getRegion finds a region whatever the case of the id.
        return regions.get(id);
    }

    /** A copy of the regions by id. */
    public Map<String, ProtectedRegion> getRegions() {
        return new LinkedHashMap<>(regions);
    }

    /** Every stored region whose box shares a block with the region's. */
    public ApplicableRegionSet getApplicableRegions(ProtectedRegion region) {
        return new ApplicableRegionSet(regions.values().stream().filter(region::intersects).collect(Collectors.toList()));
    }

    /**
     * save throws IOException in this stub, where WorldGuard's save throws its own
     * StorageException.
     */
    public void save() throws IOException {
        Map<String, Object> stored = new LinkedHashMap<>();
        for (ProtectedRegion region : regions.values()) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("min", corner(region.getMinimumPoint()));
            fields.put("max", corner(region.getMaximumPoint()));
            fields.put("priority", region.getPriority());
            fields.put("owners", new ArrayList<>(region.getOwners().getPlayers()));
            fields.put("members", new ArrayList<>(region.getMembers().getPlayers()));
            Map<String, Object> flags = new LinkedHashMap<>();
            region.getFlags().forEach((flag, value) -> flags.put(flag.getName(), value instanceof Enum ? value.toString() : value));
            fields.put("flags", flags);
            stored.put(region.getId(), fields);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(stored), StandardCharsets.UTF_8);
    }

    private static List<Integer> corner(BlockVector3 point) {
        return List.of(point.getX(), point.getY(), point.getZ());
    }

    @SuppressWarnings("unchecked")
    private static ProtectedRegion read(String id, Map<String, Object> fields) {
        List<Integer> min = (List<Integer>) fields.get("min");
        List<Integer> max = (List<Integer>) fields.get("max");
        ProtectedRegion region = new ProtectedCuboidRegion(id,
                BlockVector3.at(min.get(0), min.get(1), min.get(2)), BlockVector3.at(max.get(0), max.get(1), max.get(2)));
        region.setPriority((Integer) fields.get("priority"));
        region.setOwners(domain((List<String>) fields.get("owners")));
        region.setMembers(domain((List<String>) fields.get("members")));
        ((Map<String, Object>) fields.get("flags")).forEach((name, value) -> setFlag(region, Flags.get(name), value));
        return region;
    }

    private static <V> void setFlag(ProtectedRegion region, Flag<V> flag, Object stored) {
        region.setFlag(flag, flag.unmarshal(stored));
    }

    private static DefaultDomain domain(List<String> names) {
        DefaultDomain domain = new DefaultDomain();
        names.forEach(domain::addPlayer);
        return domain;
    }
}
