/*
 * Sends the command help to any command sender: a blank line, a header, one localized help line
 * per subcommand and a footer, then another blank line.
 */
package br.com.norsalia.pprotection.Commands.Handlers;

import br.com.norsalia.pprotection.Helpers.MessageHelper;
import br.com.norsalia.pprotection.Properties;

import org.bukkit.command.CommandSender;

public class HelpHandler extends CommandHandler {

    /**
     * This handler takes the sender form of execute, since it needs no player or region; it has no
     * failure path and always returns true.
     */
    @Override
    public boolean execute(CommandSender sender) {
        // The blank lines frame the block in chat.
        MessageHelper.message(sender, "");
        MessageHelper.message(sender, Properties.getString("message.help_header"));
        MessageHelper.message(sender, Properties.getString("message.buy_help"));
        MessageHelper.message(sender, Properties.getString("message.del_area_help"));
        MessageHelper.message(sender, Properties.getString("message.add_friend_help"));
        MessageHelper.message(sender, Properties.getString("message.del_friend_help"));
        MessageHelper.message(sender, Properties.getString("message.pvp_area_help"));
        MessageHelper.message(sender, Properties.getString("message.expand_help"));
        MessageHelper.message(sender, Properties.getString("message.areas_help"));
        MessageHelper.message(sender, Properties.getString("message.info_area_help"));
        MessageHelper.message(sender, Properties.getString("message.prices_help"));
        MessageHelper.message(sender, Properties.getString("message.help_footer"));
        MessageHelper.message(sender, "");

        return true;
    }
}
