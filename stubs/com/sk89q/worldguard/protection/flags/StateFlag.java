// Small working replacement of WorldGuard's allow/deny flag, for building and trying the plug-in.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    public StateFlag(String name) {
        super(name);
    }

    @Override
    public State unmarshal(Object o) {
        return State.valueOf(String.valueOf(o));
    }
}
