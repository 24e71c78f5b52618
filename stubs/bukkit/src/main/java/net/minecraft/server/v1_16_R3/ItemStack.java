package net.minecraft.server.v1_16_R3;

/** Stand-in for the Minecraft server's ItemStack: saves an item as NBT. */
public class ItemStack {
    private final org.bukkit.inventory.ItemStack item;

    public ItemStack(org.bukkit.inventory.ItemStack item) { this.item = item; }

    /**
     * Saves only id, Count and display name, not the item's whole tag.
     */
    public NBTTagCompound save(NBTTagCompound compound) {
        compound.set("id", "minecraft:" + item.getType().name().toLowerCase());
        compound.set("Count", (byte) item.getAmount());
        if (item.getItemMeta().hasDisplayName()) {
            NBTTagCompound display = new NBTTagCompound();
            display.set("Name", item.getItemMeta().getDisplayName());
            NBTTagCompound tag = new NBTTagCompound();
            tag.set("display", display);
            compound.set("tag", tag);
        }
        return compound;
    }
}
