// Stand-in of the Minecraft server's console, for trying the plug-in: it loads the plug-in named by
// plugin.yml, enables it and takes typed lines (see README.md). It is not a game server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    private final Server server;
    private final StandInEconomy economy = new StandInEconomy();
    private final CommandSender console;

    /** Starts a server in folder, printing to out, with the plug-in enabled. */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder, PrintStream out) throws Exception {
        Map<String, Object> yml = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, String> permissionDefaults = new HashMap<>();
        ((Map<String, Map<String, Object>>) yml.get("permissions"))
                .forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));
        server = new Server(folder, out, permissionDefaults);
        server.getServicesManager().register(Economy.class, economy);
        console = new CommandSender() {
            public String getName() {
                return "console";
            }

            public void sendMessage(String message) {
                out.println("[console] " + ChatColor.stripColor(message));
            }

            public boolean hasPermission(String name) {
                return true;
            }
        };

        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        // Only onEnable runs here, unlike a Bukkit server, which first calls onLoad on each
        // plug-in it loads and only then enables it.
        plugin.onEnable();
        out.println("Enabled " + description.getName() + " " + description.getVersion());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reading stops at the end of input without calling onDisable, unlike a Bukkit server,
        // which disables its plug-ins when it shuts down.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.type(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /** Takes one line: "NAME /command", "console /command", or NAME with tp, give, op, perm (-NODE takes it away), tab or block. */
    public void type(String line) {
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        String[] parts = line.split(" ", 2);
        CommandSender sender = parts[0].equals("console") ? console : server.join(parts[0]);
        String rest = parts.length > 1 ? parts[1] : "";
        if (rest.startsWith("/")) {
            if (!server.getCommandMap().dispatch(sender, rest.substring(1))) {
                sender.sendMessage("Unknown command.");
            }
            return;
        }
        Player player = (Player) sender;
        String[] words = rest.split(" ");
        switch (words[0]) {
            case "tp" -> player.teleport(new Location(words.length > 4 ? server.getWorld(words[4]) : player.getWorld(),
                    Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "give" -> {
                economy.depositPlayer(player, Double.parseDouble(words[1]));
                player.sendMessage("Balance: " + economy.format(economy.getBalance(player)));
            }
            case "op" -> player.setOp(true);
            case "perm" -> player.setPermission(words[1].replaceFirst("^-", ""), !words[1].startsWith("-"));
            case "tab" -> player.sendMessage("Tab: " + server.getCommandMap().tabComplete(player, rest.substring("tab /".length())));
            case "block" -> player.sendMessage("Block: " + player.getWorld().getBlockAt(Integer.parseInt(words[1]),
                    Integer.parseInt(words[2]), Integer.parseInt(words[3])).getType());
            default -> sender.sendMessage("Unknown line: " + line);
        }
    }
}
