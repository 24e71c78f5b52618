/*
 * Swaps a chat keyword for a hoverable component of the sender's held item. On the first keyword
 * found, it renders the full chat line, splits it on spaces, and rebuilds it with the item in
 * place of matching words. It then cancels the event and sends the result to each recipient and
 * the console.
 */
package dev.valnovel.tappedlol.linkitem;

import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class LinkListener implements Listener {

    /**
     * At HIGHEST priority, changes that earlier listeners made to the format, message, recipients
     * or cancellation are already in place.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {

        Player player = event.getPlayer();

        if (player.hasPermission("linkitem.item")) {

            TextComponent mainComponent = new TextComponent();
            List<String> keywords = LinkItem.getInstance().getKeyword();

            keywords.forEach(keyword -> {

                // Skipped once cancelled, so one keyword links the item. Both checks ignore case,
                // but contains() matches anywhere and only whole space-separated words are swapped.
                if (!event.isCancelled() && event.getMessage().toLowerCase().contains(keyword.toLowerCase())) {

                    // Renders the whole chat line, name prefix included, so prefix words are also
                    // compared with the keyword.
                    String format = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
                    String[] array = format.split(" ");
                    ItemStack itemToLink = player.getInventory().getItemInMainHand();

                    if (itemToLink == null || itemToLink.getType() == Material.AIR) {
                        // Returns only from this keyword's lambda without cancelling, so later
                        // keywords are still tried and an empty hand leaves the chat unchanged.
                        return;
                    }

                    TextComponent component = LinkItem.getInstance().getNmsItem().itemToTextComponent(itemToLink);

                    // Rebuild the formatted message word by word, swapping the keyword for the item component
                    int count = 1;
                    // The last word gets no trailing space: for three words, count goes 1, 2, 3
                    // and only the third skips the space.
                    for (String message : array) {
                        if (count == array.length) {
                            if (message.equalsIgnoreCase(keyword)) {
                                mainComponent.addExtra(component);
                            } else {
                                mainComponent.addExtra(new TextComponent(message));
                            }
                        } else {
                            if (message.equalsIgnoreCase(keyword)) {
                                mainComponent.addExtra(component);
                                mainComponent.addExtra(" ");
                            } else {
                                mainComponent.addExtra(new TextComponent(message + " "));
                            }
                            count++;
                        }
                    }

                    event.setCancelled(true);
                    event.getRecipients().forEach(online -> online.spigot().sendMessage(mainComponent));
                    // A cancelled chat event is not logged by the server, so a plain-text copy is
                    // written here.
                    Bukkit.getConsoleSender().sendMessage(mainComponent.toPlainText());
                }

            });
        }

    }

}
