// Stand-in of the Bukkit API's chat colours, for building and trying the plug-in; not the real server.
package org.bukkit;

public final class ChatColor {

    /** The character that starts a colour or format code in a message the client shows. */
    public static final char COLOR_CHAR = '\u00A7';

    private ChatColor() {
    }

    /** Turns altColorChar followed by a colour or format code (0-9, a-f, k-o, r) into a real code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])",
                String.valueOf(COLOR_CHAR));
    }

    /** Removes every colour and format code. */
    public static String stripColor(String input) {
        return input.replaceAll(COLOR_CHAR + ".", "");
    }
}
