// Small working replacement of WorldGuard's region, for building and trying the plug-in: a box of
// blocks, bounds included, with its priority, owners, members and flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds an id, two inclusive corners, a priority, owner and member domains and flags, and answers
 * containment and overlap from those corners alone.
 */
public abstract class ProtectedRegion {

    private final String id;
    private final BlockVector3 min;
    private final BlockVector3 max;
    private int priority;
    private DefaultDomain owners = new DefaultDomain();
    private DefaultDomain members = new DefaultDomain();
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();

    protected ProtectedRegion(String id, BlockVector3 min, BlockVector3 max) {
        // The id is stored as given, with no check; WorldGuard rejects an invalid id with
        // IllegalArgumentException.
        this.id = id;
        this.min = min;
        this.max = max;
    }

    public String getId() {
        return id;
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getMaximumPoint() {
        return max;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DefaultDomain getOwners() {
        return owners;
    }

    public void setOwners(DefaultDomain owners) {
        this.owners = owners;
    }

    public DefaultDomain getMembers() {
        return members;
    }

    public void setMembers(DefaultDomain members) {
        this.members = members;
    }

    /** The flag's value, or null when unset. */
    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) {
        return (V) flags.get(flag);
    }

    /** Sets the flag; null unsets it. */
    public <V> void setFlag(Flag<V> flag, V value) {
        if (value == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, value);
        }
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }

    public boolean contains(BlockVector3 point) {
        return point.getX() >= min.getX() && point.getX() <= max.getX()
                && point.getY() >= min.getY() && point.getY() <= max.getY()
                && point.getZ() >= min.getZ() && point.getZ() <= max.getZ();
    }

    /** Whether the two boxes share a block. */
    public boolean intersects(ProtectedRegion other) {
        return min.getX() <= other.max.getX() && other.min.getX() <= max.getX()
                && min.getY() <= other.max.getY() && other.min.getY() <= max.getY()
                && min.getZ() <= other.max.getZ() && other.min.getZ() <= max.getZ();
    }
}
