/*
 * Routes plugin text to a command sender or the plugin's logger, first translating & colour codes
 * into Minecraft's own codes. Warnings and debug lines are gated by the logWarnings and debug
 * config options, read again on every call. Errors are never gated and carry a red CRITICAL tag.
 */
package br.com.norsalia.pprotection.Helpers;

import br.com.norsalia.pprotection.PProtectionPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class MessageHelper {
    public static void message(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',  message));
    }

    public static void info(String message) {
        PProtectionPlugin plugin = PProtectionPlugin.getInstance();
        plugin.getLogger().info(ChatColor.translateAlternateColorCodes('&',  message));
    }

    public static void warn(String message) {
        PProtectionPlugin plugin = PProtectionPlugin.getInstance();
        if (!plugin.getConfig().getBoolean("logWarnings")) return;
        plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&',  message));
    }

    public static void error(String message) {
        PProtectionPlugin plugin = PProtectionPlugin.getInstance();
        plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&',  "&c[CRITICAL] " + message));
    }

    public static void debug(String message) {
        PProtectionPlugin plugin = PProtectionPlugin.getInstance();
        if (!plugin.getConfig().getBoolean("debug")) return;
        // Debug lines go out at warning level, so they show without lowering the logger's level.
        plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&',  "[DEBUGGER] " + message));
    }
}
