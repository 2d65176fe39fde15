/*
 * Admin command that either reloads configuration or reports the version. With the single argument
 * "reload" it re-reads config.yml into the plugin's existing configuration object, or writes
 * defaults when the file is absent, and then reloads messages through Properties.enable; any other
 * arguments print the plugin version.
 */
package br.com.norsalia.pprotection.Commands;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.PluginPerms;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class PProtectionCommand extends CommandManager<PProtectionPlugin> {

    private PProtectionPlugin plugin;
    private FileConfiguration config;
    private PluginDescriptionFile descriptionFile;

    public PProtectionCommand(CommandMap commandMap, PProtectionPlugin plugin) {
        // The name is fixed and is not read from messages.yml, unlike the land command.
        super(plugin, "pprotection", null);
        this.plugin = plugin;
        // The reference is captured once; reload loads into this same object, so other code
        // holding plugin.getConfig() sees the new values.
        this.config = plugin.getConfig();
        this.descriptionFile = plugin.getDescription();
        this.addPermission(PluginPerms.ADMIN);
        this.addListTabbComplete(0, "reload", "version");
        this.registerCommand(commandMap);
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {

        if (args.length==1 && args[0].equalsIgnoreCase("reload")){
            try{
                File configFile = new File(plugin.getDataFolder(), "config.yml");
                if (!configFile.exists()) {
                    config.options().copyDefaults(true);
                    config.save(configFile);
                }else{
                    config.load(configFile);
                }
                // Reloading messages changes the names that LandCommand compares on each call, but
                // its root name and completion list stay as they were at construction.
                Properties.enable();
                MessageHelper.message(sender, "&b[&3PProtection&b]&f &fPlugin Reloaded.");
            }catch(Exception e){
                MessageHelper.message(sender, "&b[&3PProtection&b]&f &cFailed to reload plugin config.");
                e.printStackTrace();
            }
        } else {
            MessageHelper.message(sender, "&b[&3PProtection&b]&f Plugin version: &e"+descriptionFile.getVersion());
        }

        // Every path returns true, including a failed reload.
        return true;
    }

}
