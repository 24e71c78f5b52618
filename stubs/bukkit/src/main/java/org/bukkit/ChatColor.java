package org.bukkit;

import java.util.regex.Pattern;

/** Stand-in for Bukkit's ChatColor: the translation of alternate colour codes. */
public final class ChatColor {
    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-or])", "\u00a7$1");
    }
}
