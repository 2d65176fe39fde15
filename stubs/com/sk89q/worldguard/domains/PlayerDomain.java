// Small working replacement of WorldGuard's player domain, for building and trying the plug-in:
// player names, case ignored, kept in name order.
package com.sk89q.worldguard.domains;

import java.util.Set;
import java.util.TreeSet;

public class PlayerDomain {

    private final Set<String> players = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    public void addPlayer(String name) {
        players.add(name);
    }

    public void removePlayer(String name) {
        players.remove(name);
    }

    public boolean contains(String name) {
        return players.contains(name);
    }

    public int size() {
        return players.size();
    }

    public Set<String> getPlayers() {
        return players;
    }
}
