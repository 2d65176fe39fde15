package br.com.norsalia.pprotection.Commands;

import br.com.norsalia.pprotection.Helpers.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of the plug-in's commands: refuses senders that are not players when playersOnly holds
 * true, and senders without the permission, then hands the command to onCommand.
 */
public abstract class CommandManager<T extends JavaPlugin> extends Command implements CommandExecutor {

    private final T plugin;
    private final Optional<Boolean> playersOnly;
    private final Map<Integer, List<String>> tabCompletes = new HashMap<>();

    public CommandManager(T plugin, String name, Optional<Boolean> playersOnly) {
        super(name);
        this.plugin = plugin;
        this.playersOnly = playersOnly;
    }

    public T getPlugin() {
        return plugin;
    }

    public void addPermission(String permission) {
        this.setPermission(permission);
    }

    /** Tab completion offers these options for the argument at argIndex. */
    public void addListTabbComplete(int argIndex, String... options) {
        tabCompletes.put(argIndex, Arrays.asList(options));
    }

    public void registerCommand(CommandMap commandMap) {
        commandMap.register(plugin.getDescription().getName(), this);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (playersOnly != null && playersOnly.orElse(false) && !(sender instanceof Player)) {
            MessageHelper.message(sender, "&b[&3PProtection&b]&f &cThis command can only be used by players.");
            return false;
        }
        if (!testPermission(sender)) {
            return false;
        }
        return onCommand(sender, this, label, args);
    }

    /** The options for the last argument that start with what was typed, case ignored. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        String typed = args[args.length - 1].toLowerCase();
        List<String> completions = new ArrayList<>();
        for (String option : tabCompletes.getOrDefault(args.length - 1, new ArrayList<>())) {
            if (option.toLowerCase().startsWith(typed)) {
                completions.add(option);
            }
        }
        return completions;
    }
}
