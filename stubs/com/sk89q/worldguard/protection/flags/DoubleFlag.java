// Small working replacement of WorldGuard's number flag, for building and trying the plug-in.
package com.sk89q.worldguard.protection.flags;

public class DoubleFlag extends Flag<Double> {

    public DoubleFlag(String name) {
        super(name);
    }

    @Override
    public Double unmarshal(Object o) {
        return ((Number) o).doubleValue();
    }
}
