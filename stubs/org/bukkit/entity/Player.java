// Stand-in of the Bukkit API's player, for building and trying the plug-in; not the real server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

    private final String name;
    private final PrintStream chat;
    private final Map<String, Boolean> attached = new HashMap<>();
    private Location location;
    private boolean op;

    /** A player at location, whose messages are printed to chat. */
    public Player(String name, Location location, PrintStream chat) {
        this.name = name;
        this.location = location;
        this.chat = chat;
    }

    @Override
    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location to) {
        location = to;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** Gives the node to the player, or takes it away, whatever its default. */
    public void setPermission(String node, boolean value) {
        attached.put(node, value);
    }

    /** A node set on the player, else one that defaults to true, or for an operator one that does not default to false. */
    @Override
    public boolean hasPermission(String node) {
        String byDefault = Bukkit.getServer().getPermissionDefault(node);
        return attached.getOrDefault(node, byDefault.equals("true") || (op && !byDefault.equals("false")));
    }

    @Override
    public void sendMessage(String message) {
        chat.println("[" + name + "] " + ChatColor.stripColor(message));
    }
}
