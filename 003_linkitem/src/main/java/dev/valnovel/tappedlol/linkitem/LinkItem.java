/*
 * Plugin entry point: on enable it loads the item format and trigger keywords from config and
 * exposes them, with one shared NMSItem, through a static instance the chat listener reads.
 */
package dev.valnovel.tappedlol.linkitem;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class LinkItem extends JavaPlugin {

    private static LinkItem instance;

    private NMSItem nmsItem;
    private String itemFormat;
    private List<String> keyword;

    @Override
    public void onEnable() {

        instance = this;
        saveDefaultConfig();
        nmsItem = new NMSItem();

        itemFormat = getConfig().getString("settings.itemformat");
        keyword = getConfig().getStringList("settings.keyword");

        // Registered last, so the static instance and config values are set before any chat event
        // can reach the listener.
        Bukkit.getPluginManager().registerEvents(new LinkListener(), this);
    }

    public NMSItem getNmsItem() {
        return nmsItem;
    }

    public String getItemFormat() {
        return itemFormat;
    }

    public List<String> getKeyword() {
        return keyword;
    }

    public static LinkItem getInstance() {
        return instance;
    }

}
