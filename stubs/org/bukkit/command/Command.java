// Stand-in of the Bukkit API's command, for building and trying the plug-in; not the real server.
package org.bukkit.command;

import java.util.List;

public abstract class Command {

    private final String name;
    private String permission;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** True when the command needs no permission or target has it; else target is told so. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || target.hasPermission(permission)) {
            return true;
        }
        target.sendMessage("\u00A7cYou do not have permission to use this command.");
        return false;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
