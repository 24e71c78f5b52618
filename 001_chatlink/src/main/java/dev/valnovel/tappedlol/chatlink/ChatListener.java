/*
 * Rebuilds chat lines in two passes over the same event. The lowest-priority handler runs first
 * and builds the line's format from the configured chat format, with PlaceholderAPI placeholders
 * resolved and the player's message inserted. The highest-priority handler then looks for a
 * configured keyword. If the player has an item in hand, it cancels the normal chat and sends the
 * line again as components, with each keyword word replaced by a hoverable item component.
 */
package dev.valnovel.tappedlol.chatlink;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class ChatListener implements Listener
{
    private final ChatLink core;

    public ChatListener(ChatLink core)
    {
        this.core = core;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void format(AsyncPlayerChatEvent event)
    {
        String format =  PlaceholderAPI.setPlaceholders(event.getPlayer(), core.getChatFormat());
        // the message becomes part of a format string, so '%' has to be escaped
        String message = event.getMessage().replace("%", "%%");

        if(event.getPlayer().hasPermission("chatlink.color"))
        {
            // With the permission, the message is inserted before translation, so '&' codes typed
            // by the player become colours too.
            format = ChatColor.translateAlternateColorCodes('&', format.replace("%message%", message));
        }
        else
        {
            // The format's own codes are translated for every player, the message's are not.
            format = ChatColor.translateAlternateColorCodes('&', format).replace("%message%", message);
        }
        event.setFormat(format);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void chat(AsyncPlayerChatEvent event)
    {
        if(event.isCancelled())
            return;

        Player player = event.getPlayer();

        if (!player.hasPermission("chatlink.item"))
            return;

        TextComponent mainComponent = new TextComponent();
        List<String> keywords = core.getKeyword();

        for(String keyword: keywords)
        {
            // A substring match ignoring case, but only whole words equal to the keyword are
            // swapped for the item below.
            if (event.getMessage().toLowerCase().contains(keyword.toLowerCase()))
            {

                // Fills any format specifiers left in the line with the display name and message,
                // and turns the '%%' written by format() back into single '%'.
                String format = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
                // The whole line, including the format's prefix, is split on single spaces; for
                // example, 'Steve: show item' gives ['Steve:', 'show', 'item'], and each piece is
                // compared with the keyword.
                String[] array = format.split(" ");

                ItemStack itemToLink = player.getInventory().getItemInMainHand();

                // An empty hand skips to the next keyword, so with no item every keyword is
                // skipped, the event stays uncancelled and normal chat delivery goes ahead.
                if (itemToLink.getType() == Material.AIR)
                    continue;

                TextComponent component = core.getNmsItem().itemToTextComponent(itemToLink);


                // count is the 1-based position, used so the last piece gets no trailing space; in
                // the example, 'Steve: ' and 'show ' become plain text and the final 'item'
                // becomes the item component.
                int count = 1;
                for (String message : array)
                {
                    if (count == array.length)
                    {
                        if (message.equalsIgnoreCase(keyword))
                        {
                            mainComponent.addExtra(component);
                        }
                        else
                        {
                            mainComponent.addExtra(new TextComponent(message));
                        }
                    }
                    else
                    {
                        if (message.equalsIgnoreCase(keyword))
                        {
                            mainComponent.addExtra(component);
                            mainComponent.addExtra(" ");
                        }
                        else
                        {
                            mainComponent.addExtra(new TextComponent(message + " "));
                        }
                        count++;
                    }
                }

                // Cancelling stops the server's own broadcast, since the line is delivered by hand
                // below.
                event.setCancelled(true);

                // Sent to the event's recipients, as the normal chat message would be.
                event.getRecipients().forEach(online -> online.spigot().sendMessage(mainComponent));
                // The console gets plain text, where the item component shows only its formatted
                // name and no hover.
                Bukkit.getConsoleSender().sendMessage(mainComponent.toPlainText());

                // Only the first keyword that matches while an item is in hand is used.
                return;
            }
        }
    }
}
