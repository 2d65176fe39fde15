// Small working replacement of WorldGuard's true/false flag, for building and trying the plug-in.
package com.sk89q.worldguard.protection.flags;

public class BooleanFlag extends Flag<Boolean> {

    public BooleanFlag(String name) {
        super(name);
    }

    @Override
    public Boolean unmarshal(Object o) {
        return (Boolean) o;
    }
}
