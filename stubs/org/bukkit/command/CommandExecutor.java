// Stand-in of the Bukkit API's command executor, for building and trying the plug-in; not the real server.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
