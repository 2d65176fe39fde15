// Stand-in of the Bukkit API's server, for building and trying the plug-in; not the real server.
// It holds what the plug-in reaches through the server: the command map, the services manager,
// the worlds, the players who have joined and the permission defaults of plugin.yml.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public class Server {

    private final File folder;
    private final PrintStream chat;
    private final Map<String, String> permissionDefaults;
    private final CommandMap commandMap = new CommandMap();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** A server in folder whose players' messages go to chat; it becomes the one Bukkit answers with. */
    public Server(File folder, PrintStream chat, Map<String, String> permissionDefaults) {
        this.folder = folder;
        this.chat = chat;
        this.permissionDefaults = permissionDefaults;
        Bukkit.setServer(this);
    }

    public File getWorldContainer() {
        return folder;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** "true", "false" or "op"; a node that plugin.yml does not declare defaults to "op". */
    public String getPermissionDefault(String node) {
        return permissionDefaults.getOrDefault(node, "op");
    }

    /** The world of that name, made the first time it is named. */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** The player of that name, who joins at 0 64 0 in world "world" the first time. */
    public Player join(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(getWorld("world"), 0, 64, 0), chat));
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }
}
