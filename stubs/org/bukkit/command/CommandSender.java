// Stand-in of the Bukkit API's command sender, for building and trying the plug-in; not the real server.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}
