package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.inventory.ItemStack;

/** Stand-in for CraftBukkit's CraftItemStack: copies a Bukkit item to the server's own. */
public final class CraftItemStack {
    public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_16_R3.ItemStack(item);
    }
}
