/*
 * Keeps messages.yml loaded in a static field and turns message keys into chat-ready text. enable
 * must run first, creating the file from the bundled resource when it is absent. getString(key)
 * resolves a key, replaces @-placeholders with configured prefixes and command names, and
 * translates & colour codes; the varargs getString then fills {n} arguments through MessageFormat.
 * getCommandName returns configured subcommand names, falling back to a default. Lookups do not
 * throw: before enable, or on any error, they return null or the default.
 */
package br.com.norsalia.pprotection;

import br.com.norsalia.pprotection.Helpers.MessageHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Properties {

    public static final String PERMANENT_PREFIX_SEPARATOR = "_wg-hooked-protectplugin-ml-sptr43789078931_";
    /**
     * Matches exactly the literal text in SEPARATOR_PURE, with the hyphens escaped inside a
     * non-capturing group.
     */
    public static final Pattern SEPARATOR_REGEX = Pattern.compile("(?:\\-\\-pm_" + PERMANENT_PREFIX_SEPARATOR + "\\-\\-)");
    public static final String SEPARATOR_PURE = "--pm_" + PERMANENT_PREFIX_SEPARATOR + "--";

    private static final String BUNDLE_NAME = "messages.yml";
    private static FileConfiguration MESSAGE_FILE_CONFIG;

    public static void enable() {
        try {
            File messagesFileYml = new File(PProtectionPlugin.getInstance().getDataFolder(), BUNDLE_NAME);
            if (!messagesFileYml.exists()) {
                // saveResource with false copies the bundled file out without overwriting an
                // existing one; the file is then loaded and saved back to disk.
                PProtectionPlugin.getInstance().saveResource(BUNDLE_NAME, false);
                messagesFileYml = new File(PProtectionPlugin.getInstance().getDataFolder(), BUNDLE_NAME);
                MESSAGE_FILE_CONFIG = YamlConfiguration.loadConfiguration(messagesFileYml);
                MESSAGE_FILE_CONFIG.save(messagesFileYml);
            } else {
                MESSAGE_FILE_CONFIG = YamlConfiguration.loadConfiguration(messagesFileYml);
            }
            System.out.println("[PProtection] Message module enabled.");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[PProtection] Error during messages initialization");
        }
    }

    public static String getString(String key) {
        try {
            // Replacement order matters because replace is plain substring substitution:
            // @helpPrefix runs before @help, otherwise "@helpPrefix" would become the help command
            // name followed by "Prefix". Text inserted by an earlier replacement is also scanned
            // by the later ones.
            return ChatColor.translateAlternateColorCodes('&',
                    MESSAGE_FILE_CONFIG.getString(key, "Missing key in properties file: " + key)
                    .replace("@prefix", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("message.plugin_prefix", "plugin_prefix")))
                    .replace("@helpPrefix", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("message.help_prefix", "help_prefix")))
                    .replace("@cmdprefix", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.cmdprefix", "land")))
                    .replace("@buy", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.buy", "buy")))
                    .replace("@sell", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.sell", "sell")))
                    .replace("@delarea", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.delarea", "delarea")))
                    .replace("@listareas", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.listareas", "listareas")))
                    .replace("@addfriend", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.addfriend", "addfriend")))
                    .replace("@delfriend", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.delfriend", "delfriend")))
                    .replace("@pvparea", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.pvparea", "pvparea")))
                    .replace("@infoarea", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.infoarea", "info")))
                    .replace("@expand", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.expand", "expand")))
                    .replace("@prices", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.prices", "prices")))
                    .replace("@help", Objects.requireNonNull(MESSAGE_FILE_CONFIG.getString("command.help", "help")))
            );

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as calling this before enable, is printed and yields null to the
            // caller.
            return null;
        }
    }

    public static String getCommandName(String key, String defaultName) {

        try {
            String cmdName = MESSAGE_FILE_CONFIG.getString(key, defaultName);
            // An empty configured value counts as unset and falls back to the default name.
            if (cmdName.equalsIgnoreCase("")) {
                MessageHelper.debug("Key: " + key + " - defaultName: " + defaultName + " - Response: " + defaultName);
                return defaultName;
            } else {
                MessageHelper.debug("Key: " + key + " - defaultName: " + defaultName + " - Response: " + cmdName);
                return cmdName;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            MessageHelper.debug("Key: " + key + " - defaultName: " + defaultName + " - Response: " + defaultName);
            return defaultName;
        }

    }

    public static String getString(String key, Object... params) {

        try {
            // MessageFormat treats {0}, {1} and so on as argument slots and single quotes as
            // escapes, so a lone apostrophe in a message is not shown as typed. Numbers are
            // formatted for the default locale, e.g. 1000 can appear as 1,000.
            return ChatColor.translateAlternateColorCodes('&',
                    MessageFormat.format(Objects.requireNonNull(getString(key)), params));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
