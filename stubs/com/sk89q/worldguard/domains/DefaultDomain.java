// Small working replacement of WorldGuard's owner and member domain, for building and trying the plug-in.
package com.sk89q.worldguard.domains;

public class DefaultDomain extends PlayerDomain {

    public PlayerDomain getPlayerDomain() {
        return this;
    }

    /** The names joined by ", ". */
    public String toPlayersString() {
        return String.join(", ", getPlayers());
    }

    public String toUserFriendlyString() {
        return toPlayersString();
    }
}
