/*
 * Provides the PlaceholderAPI placeholder clearentities_timeleft, which reports the plugin's time
 * until the next clear. Author, version and the timer are all read from the ClearEntities instance
 * passed in, which registers this expansion only when PlaceholderAPI is enabled.
 */
package dev.valnovel.tappedlol.clearentities;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class Placeholder extends PlaceholderExpansion {

    private final ClearEntities core;

    public Placeholder(ClearEntities core) {
        this.core = core;
    }

    @Override
    public String getIdentifier() { return "clearentities"; }

    @Override
    public String getAuthor() { return core.getDescription().getAuthors().toString(); }

    @Override
    public String getVersion() { return core.getDescription().getVersion(); }

    /**
     * Returning true keeps the expansion registered across PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() { return true; }

    @Override
    public boolean canRegister() { return true; }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // The value is raw milliseconds; any other identifier returns null, so PlaceholderAPI
        // leaves that placeholder unreplaced.
        if (identifier.equals("timeleft")) return String.valueOf(core.timeUntilNextClear());
        else return null; // placeholder not recognized
    }
}
