// Stand-in of the Bukkit API's offline player, for building and trying the plug-in; not the real server.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
