/*
 * Base type for the command handlers. Each of the seven execute overloads returns false unless a
 * subclass overrides it, so a caller that invokes an overload its handler does not implement gets
 * false.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.PProtectionPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CommandHandler {

    public boolean execute() {
        return false;
    }
    public boolean execute(Object payload) {
        return false;
    }
    public boolean execute(CommandSender sender) {
        return false;
    }
    public boolean execute(PProtectionPlugin plugin) {
        return false;
    }
    public boolean execute(CommandSender sender, PProtectionPlugin plugin) {
        return false;
    }
    public boolean execute(Player player, PProtectionPlugin plugin, Object payload) {
        return false;
    }
    public boolean execute(CommandSender sender, PProtectionPlugin plugin, Object payload) {
        return false;
    }
}
