/*
 * Prints what the player receives on the console and checks permissions against a fixed set only,
 * unlike Bukkit, which sends to the client and applies permission defaults.
 */
package org.bukkit.entity;

import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's Player: a name, permissions and a main hand. What the player receives is
 * printed on the console as "[name] text", a chat component as its JSON.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final Inventory inventory = new Inventory();

    public Player(String name, Set<String> permissions, List<Entity> chunk) {
        super(EntityType.PLAYER, chunk);
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public Inventory getInventory() { return inventory; }

    @Override
    public void sendMessage(String message) { Bukkit.getConsoleSender().sendMessage("[" + name + "] " + message); }

    public Spigot spigot() { return component -> sendMessage(ComponentSerializer.toString(component)); }

    public interface Spigot {
        void sendMessage(BaseComponent component);
    }

    public static class Inventory {
        private ItemStack mainHand = new ItemStack(Material.AIR, 0);

        public ItemStack getItemInMainHand() { return mainHand; }

        public void setItemInMainHand(ItemStack item) { mainHand = item; }
    }
}
