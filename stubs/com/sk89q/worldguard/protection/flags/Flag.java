// Small working replacement of WorldGuard's region flag, for building and trying the plug-in.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value of this flag that was stored as o in a regions file. */
    public abstract T unmarshal(Object o);
}
