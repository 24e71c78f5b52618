/*
 * Plugin entry point that writes the default config if absent, caches the item format, chat format
 * and keyword list from the settings section, then registers the reload command and the chat
 * listener, both holding this instance to read those values. The chat formatting relies on
 * PlaceholderAPI, so the plugin disables itself after setup when that plugin is not enabled.
 */
package dev.valnovel.tappedlol.chatlink;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatLink extends JavaPlugin
{

    private NMSItem nmsItem;
    private String itemFormat, chatFormat;
    private List<String> keyword;

    @Override
    public void onEnable()
    {
        saveDefaultConfig();
        nmsItem = new NMSItem(this);
        itemFormat = getConfig().getString("settings.itemformat");
        keyword = getConfig().getStringList("settings.keywords");
        chatFormat = getConfig().getString("settings.chatformat");

        getCommand("chatlinkreload").setExecutor( new ReloadCommand(this) );
        Bukkit.getPluginManager().registerEvents( new ChatListener(this) , this);

        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
        {
            Logger.getLogger("Minecraft").warning("PlaceholderAPI not found! Disabling...");
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    public NMSItem getNmsItem()
    {
        return nmsItem;
    }

    public String getItemFormat()
    {
        return itemFormat;
    }

    public List<String> getKeyword()
    {
        return keyword;
    }

    public String getChatFormat() { return chatFormat;}

    /**
     * Reads the same three keys as onEnable; the listener and NMSItem call the getters on every
     * chat event, so new values apply to the next message.
     */
    public void reload()
    {
        reloadConfig();
        itemFormat = getConfig().getString("settings.itemformat");
        keyword = getConfig().getStringList("settings.keywords");
        chatFormat = getConfig().getString("settings.chatformat");
    }
}
