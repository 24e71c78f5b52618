package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** Stand-in for PlaceholderAPI's PlaceholderExpansion: answers the placeholders of one identifier. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    public boolean canRegister() { return true; }

    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** Registers this expansion when it can, and says whether it did. */
    public boolean register() { return canRegister() && PlaceholderAPI.registerExpansion(this); }
}
