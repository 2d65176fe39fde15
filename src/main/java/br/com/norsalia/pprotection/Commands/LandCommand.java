/*
 * Handles the player-facing land command. It compares the first argument, case-insensitively, with
 * subcommand names read through Properties.getCommandName to pick a subcommand, then checks the
 * argument count and format. Each subcommand's work goes to a new handler object, and that
 * handler's execute result becomes the command result. Only syntax, name patterns, size limits and
 * the VIP-world and PvP permissions are checked here, so handlers receive values that are already
 * parsed. Replies go to the sender through MessageHelper using keys resolved by Properties. Failed
 * checks reply and return false, while an unknown subcommand replies and returns true.
 */
package br.com.norsalia.pprotection.Commands;

import br.com.norsalia.pprotection.Commands.Handlers.AddFriendHandler;
import br.com.norsalia.pprotection.Commands.Handlers.BuyHandler;
import br.com.norsalia.pprotection.Commands.Handlers.CommandHandler;
import br.com.norsalia.pprotection.Commands.Handlers.DelAreaHandler;
import br.com.norsalia.pprotection.Commands.Handlers.DelFriendHandler;
import br.com.norsalia.pprotection.Commands.Handlers.ExpandHandler;
import br.com.norsalia.pprotection.Commands.Handlers.HelpHandler;
import br.com.norsalia.pprotection.Commands.Handlers.InfoAreaHandler;
import br.com.norsalia.pprotection.Commands.Handlers.ListAreasHandler;
import br.com.norsalia.pprotection.Commands.Handlers.PvPAreaHandler;
import br.com.norsalia.pprotection.Commands.Handlers.SellHandler;
import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Helpers.PluginPerms;
import br.com.norsalia.pprotection.Helpers.Util;
import br.com.norsalia.pprotection.PProtectionPlugin;
import br.com.norsalia.pprotection.Properties;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LandCommand extends CommandManager<PProtectionPlugin> {

    /**
     * The root command name and the completion list are resolved once, here, while dispatch in
     * onCommand re-reads each name on every call. If Properties.enable has not run yet,
     * getCommandName falls back to the given defaults.
     */
    public LandCommand(CommandMap commandMap, PProtectionPlugin plugin) {
        super(plugin, Properties.getCommandName("command.cmdprefix", "land"), Optional.of(true));
        this.addPermission(PluginPerms.PLAYER);
        // Offers completions for the first argument only, built from the nine configured names
        // listed here.
        this.addListTabbComplete(0, Properties.getCommandName("command.buy", "buy"), Properties.getCommandName("command.delarea", "delarea"), Properties.getCommandName("command.listareas", "listareas"), Properties.getCommandName("command.addfriend", "addfriend"), Properties.getCommandName("command.delfriend", "delfriend"), Properties.getCommandName("command.pvparea", "pvparea"), Properties.getCommandName("command.expand", "expand"), Properties.getCommandName("command.prices", "prices"), Properties.getCommandName("command.help", "help"));
        // Registration comes last, so the permission and the completions are in place before the
        // command map can expose it.
        this.registerCommand(commandMap);
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {

        // The world restriction applies to every subcommand except help; a bare "land" with no
        // arguments also skips it and falls through to help below.
        if (!Util.isValidWorld((Player) sender)
                && args.length > 0
                && !args[0].equalsIgnoreCase(Properties.getCommandName("command.help", "help"))) {
            MessageHelper.message(sender, Properties.getString("message.disabled_in_world"));
            return false;
        }

        CommandHandler cmdHandler = null;

        // Help is tested first, so if a configured name for another subcommand equals the help
        // name, this branch wins.
        if (args.length == 0 || args[0].equalsIgnoreCase(Properties.getCommandName("command.help", "help"))) {
            cmdHandler = new HelpHandler();
            return cmdHandler.execute(sender);
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.buy", "buy"))) {
            // Expects exactly "buy <size> <name>": the subcommand, a number and an area name.
            if (args.length != 3) {
                MessageHelper.message(sender, Properties.getString("message.buy_usage"));
                return false;
            } else {

                Player p = (Player) sender;

                // A player standing in any world named in regionGeneration.vipWorlds (compared
                // case-insensitively) is refused unless they hold the VIP world permission. An
                // empty list skips the check.
                List<String> vipWorlds = this.getPlugin().getConfig().getStringList("regionGeneration.vipWorlds");
                if( vipWorlds.size() > 0 ){
                    for( String w : vipWorlds ){
                        if( p.getWorld().getName().equalsIgnoreCase( w ) && !p.hasPermission(PluginPerms.VIP_WORLD)){
                            MessageHelper.message(sender, Properties.getString("message.exclusive_for_vips"));
                            return false;
                        }
                    }
                }

                double areaSize = 0;
                try {
                    // Double.parseDouble also accepts forms such as 1e2, NaN and Infinity. The
                    // bounds check below is written as not(size >= min) so that NaN, for which
                    // every comparison is false, is rejected, and Infinity fails the max test.
                    // With min 10 and max 100, 50 passes while 5, NaN and Infinity are refused.
                    areaSize = Double.parseDouble(args[1]);
                } catch (NumberFormatException e) {
                    MessageHelper.message(sender, Properties.getString("message.buy_usage"));
                    return false;
                }

                // Verifica o tamanho da região solicitado é está dentro dos limites do plugin.
                if (!(areaSize >= getPlugin().getConfig().getDouble("generalConfig.areaMinSize"))
                        || areaSize > getPlugin().getConfig().getDouble("generalConfig.areaMaxSize")) {

                    MessageHelper.message(sender, Properties.getString("message.min_and_max_size",
                        getPlugin().getConfig().getInt("generalConfig.areaMinSize"),
                        getPlugin().getConfig().getInt("generalConfig.areaMaxSize")));
                    return false;
                }

                String areaName = args[2];

                // Verifica se o nome da região tem o tamanho dentro do permitido.
                if (areaName.length() > getPlugin().getConfig().getInt("generalConfig.areaMaxLength")) {
                    MessageHelper.message(sender, Properties.getString("message.area_max_length",
                        getPlugin().getConfig().getInt("generalConfig.areaMaxLength")));
                    return false;
                }

                // Verifica se o nome da região tem caracteres válidos.
                // ASCII letters and digits only, with no underscore, and at least one character;
                // an empty argument from a doubled space fails here.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]++$");
                if (pattern.matcher(areaName).matches() == false) {
                    MessageHelper.message(sender, Properties.getString("message.invalid_area_name"));
                    return false;
                }

                // Executa a compra da região
                cmdHandler = new BuyHandler(p, this.getPlugin(), areaSize, areaName);
                return cmdHandler.execute();

            }

        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.addfriend", "addfriend"))) {
            // Expects exactly "addfriend <player>".
            if (args.length != 2) {
                MessageHelper.message(sender, Properties.getString("message.add_friend_usage"));
                return false;
            } else {

                // Verifica se o nome do player tem caracteres válidos.
                String input = args[1];
                // Unlike area names, player names may contain underscores. A name that fails this
                // pattern is reported as "player not found" rather than as invalid.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_]++$");
                if (pattern.matcher(input).matches() == false) {
                    MessageHelper.message(sender, Properties.getString("message.player_not_found", input));
                    return false;
                }

                // Procura nos jogadores offline um que tenha o nome requisitado e seleciona o OfflinePlayer.
                OfflinePlayer friend = null;
                // Linear scan over every player the server has a record of; the first
                // case-insensitive match wins. Entries whose name is null never match, because
                // equalsIgnoreCase(null) returns false.
                for (OfflinePlayer offPlayer : Bukkit.getOfflinePlayers()) {

                    if (args[1].equalsIgnoreCase(offPlayer.getName())) {
                        friend = offPlayer;
                        break;
                    }
                }
                // Se o jogador não foi encontrado, avisa o remetente
                if (friend == null) {
                    MessageHelper.message(sender, Properties.getString("message.player_not_found", input));
                    return false;
                }

                // Verifica se os jogadores são diferentes
                if (friend.equals(sender)) {
                    MessageHelper.message(sender, Properties.getString("message.cannot_add_yourself"));
                    return false;
                }

                // The friend may be offline, so the handler receives an OfflinePlayer, not a
                // Player.
                cmdHandler = new AddFriendHandler((Player) sender, friend, getPlugin());
                return cmdHandler.execute();
            }
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.delfriend", "delfriend"))) {
            // Mirrors addfriend step for step; only the usage and self-removal messages differ.
            if (args.length != 2) {
                MessageHelper.message(sender, Properties.getString("message.del_friend_usage"));
                return false;
            } else {

                // Verifica se o nome do player tem caracteres válidos.
                String input = args[1];
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_]++$");
                if (pattern.matcher(input).matches() == false) {
                    MessageHelper.message(sender, Properties.getString("message.player_not_found", input));
                    return false;
                }

                // Procura nos jogadores offline um que tenha o nome requisitado e seleciona o OfflinePlayer.
                OfflinePlayer friend = null;
                for (OfflinePlayer offPlayer : Bukkit.getOfflinePlayers()) {

                    if (args[1].equalsIgnoreCase(offPlayer.getName())) {
                        friend = offPlayer;
                        break;
                    }
                }
                // Se o jogador não foi encontrado, avisa o remetente
                if (friend == null) {
                    MessageHelper.message(sender, Properties.getString("message.player_not_found", input));
                    return false;
                }

                // Verifica se os jogadores são diferentes
                if (friend.equals(sender)) {
                    MessageHelper.message(sender, Properties.getString("message.cannot_del_yourself"));
                    return false;
                }

                cmdHandler = new DelFriendHandler((Player) sender, friend, this.getPlugin());
                return cmdHandler.execute();
            }
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.listareas", "listareas"))) {
            // Both listareas and the info subcommand ignore any further arguments. Info is matched
            // through the key command.infoarea, with info as its default name.
            cmdHandler = new ListAreasHandler((Player) sender, getPlugin());
            return cmdHandler.execute();
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.infoarea", "info"))) {
            cmdHandler = new InfoAreaHandler((Player) sender, getPlugin());
            return cmdHandler.execute();
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.prices", "prices"))) {

            // Prices are read from the config on every call, so they reflect a config reload, and
            // are formatted by the economy provider before being substituted into each message.
            double buyPrice = getPlugin().getConfig().getDouble("region.buyPrice");
            double expandPrice = getPlugin().getConfig().getDouble("region.expandPrice");
            double priceToChangePvP = getPlugin().getConfig().getDouble("region.priceToChangePvP");
            MessageHelper.message(sender, Properties.getString("message.price_buy", getPlugin().getEconomy().format(buyPrice)));
            MessageHelper.message(sender, Properties.getString("message.price_expansion", getPlugin().getEconomy().format(expandPrice)));
            MessageHelper.message(sender, Properties.getString("message.price_pvp", getPlugin().getEconomy().format(priceToChangePvP)));
            return true;
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.delarea", "delarea"))) {
            // Expects exactly "delarea <name>". The name uses the same letters-and-digits rule as
            // buy.
            if (args.length != 2) {
                MessageHelper.message(sender, Properties.getString("message.delarea_usage"));
                return false;
            } else {

                // Verifica se o nome da região tem caracteres válidos.
                String areaName = args[1];
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]++$");
                if (pattern.matcher(areaName).matches() == false) {
                    MessageHelper.message(sender, Properties.getString("message.invalid_area_name"));
                    return false;
                }

                // Executa a deleção da região
                cmdHandler = new DelAreaHandler((Player) sender, getPlugin(), areaName);
                return cmdHandler.execute();

            }

        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.pvparea", "pvparea"))) {

            // Accepts on or off in any letter case and passes the argument to the handler as
            // typed, for example "ON". The usage check runs before the permission check, so a
            // malformed call gets the usage text even without the permission.
            if (args.length != 2 || !(args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off"))) {
                MessageHelper.message(sender, Properties.getString("message.pvp_usage"));
                return false;
            } else {

                if( !sender.hasPermission(PluginPerms.CHANGE_PVP)){
                    MessageHelper.message(sender, Properties.getString("message.vip_feature"));
                    return false;
                }

                cmdHandler = new PvPAreaHandler((Player) sender, getPlugin(), args[1]);
                return cmdHandler.execute();

            }
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.expand", "expand"))) {
            // Expects exactly "expand <step>". The same VIP-world rule as buy is applied before
            // parsing.
            if (args.length != 2) {
                MessageHelper.message(sender, Properties.getString("message.expand_usage"));
                return false;
            } else {

                Player p = (Player) sender;

                List<String> vipWorlds = this.getPlugin().getConfig().getStringList("regionGeneration.vipWorlds");
                if( vipWorlds.size() > 0 ){
                    for( String w : vipWorlds ){
                        if( p.getWorld().getName().equalsIgnoreCase( w ) && !p.hasPermission(PluginPerms.VIP_WORLD)){
                            MessageHelper.message(sender, Properties.getString("message.exclusive_for_vips"));
                            return false;
                        }
                    }
                }

                double expandStep = 0;
                try {
                    // No range is checked here: any parsed double, including negative ones,
                    // reaches ExpandHandler.
                    expandStep = Double.parseDouble(args[1]);
                } catch (NumberFormatException e) {
                    MessageHelper.message(sender, Properties.getString("message.expand_usage"));
                    return false;
                }

                cmdHandler = new ExpandHandler(p, getPlugin(), expandStep);
                return cmdHandler.execute();
            }
        } else if (args[0].equalsIgnoreCase(Properties.getCommandName("command.sell", "sell"))) {
            if (args.length != 2) {
                MessageHelper.message(sender, Properties.getString("message.sell_usage"));
                return false;
            } else {

                double sellingPrice = 0;
                try {
                    // As with expand, the price is parsed but not bounded before it reaches
                    // SellHandler.
                    sellingPrice = Double.parseDouble(args[1]);
                } catch (NumberFormatException e) {
                    MessageHelper.message(sender, Properties.getString("message.sell_usage"));
                    return false;
                }

                cmdHandler = new SellHandler((Player) sender, getPlugin(), sellingPrice);
                return cmdHandler.execute();
            }
        } else {

            // Returns true here, unlike the usage and validation failures above, which return
            // false.
            MessageHelper.message(sender, Properties.getString("message.command_not_exist"));
            return true;

        }

    }

}
