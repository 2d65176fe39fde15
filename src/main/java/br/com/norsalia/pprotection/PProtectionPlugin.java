/*
 * Starts the plug-in: on enable it saves the default config when none exists, calls
 * Properties.enable, takes the economy from the server's services registry and builds the
 * /pprotection and /land commands with the server's command map. The WorldGuard getters return the
 * libraries' own singletons.
 */
package br.com.norsalia.pprotection;

import br.com.norsalia.pprotection.Commands.LandCommand;
import br.com.norsalia.pprotection.Commands.PProtectionCommand;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class PProtectionPlugin extends JavaPlugin {

    private static PProtectionPlugin instance;
    private Economy economy;

    public static PProtectionPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // The static instance is set before the other steps, so getInstance already returns this
        // plug-in while they run.
        instance = this;
        saveDefaultConfig();
        Properties.enable();
        // The economy comes from the plug-in that Vault hands on.
        economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
        new PProtectionCommand(getServer().getCommandMap(), this);
        new LandCommand(getServer().getCommandMap(), this);
    }

    public WorldGuardPlugin getWorldGuardPlugin() {
        return WorldGuardPlugin.inst();
    }

    public WorldGuard getWorldGuard() {
        return WorldGuard.getInstance();
    }

    public Economy getEconomy() {
        return economy;
    }
}
