// Stand-in of the economy plug-in that a real server registers behind Vault: balances in memory, starting at 0.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class StandInEconomy implements Economy {

    private final Map<OfflinePlayer, Double> balances = new HashMap<>();

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player, 0.0);
    }

    /** Fails, with a reason, when the amount is larger than the balance. */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount > getBalance(player)) {
            return new EconomyResponse(false, player.getName() + " has " + format(getBalance(player)) + ", not " + format(amount));
        }
        balances.put(player, getBalance(player) - amount);
        return new EconomyResponse(true, null);
    }

    public void depositPlayer(OfflinePlayer player, double amount) {
        balances.put(player, getBalance(player) + amount);
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
