/*
 * Turns a held item into a chat component whose hover shows the item. itemToJson reaches the
 * server-internal item by reflection and saves it to NBT text. itemToTextComponent puts that text
 * in a SHOW_ITEM hover event and builds the visible label from the configured format.
 */
package dev.valnovel.tappedlol.linkitem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NMSItem {

    public String itemToJson(ItemStack itemStack) {

        Class<?> craftItemStackClass = ReflectionUtil.getOBCClass("inventory.CraftItemStack");
        Method asNMSCopyMethod = ReflectionUtil.getMethod(craftItemStackClass, "asNMSCopy", ItemStack.class);

        Class<?> nmsItemStackClass = ReflectionUtil.getNMSClass("ItemStack");
        Class<?> nbtTagCompoundClass = ReflectionUtil.getNMSClass("NBTTagCompound");
        Method saveNMSItemStackMethod = ReflectionUtil.getMethod(nmsItemStackClass, "save", nbtTagCompoundClass);

        Object itemAsJsonObject;
        try {
            // save fills this empty compound and returns it, and its toString gives the NBT text
            // the hover event shows.
            Object nmsNBTTagCompoundObject = nbtTagCompoundClass.newInstance();
            Object nmsItemStackObject = asNMSCopyMethod.invoke(null, itemStack);
            itemAsJsonObject = saveNMSItemStackMethod.invoke(nmsItemStackObject, nmsNBTTagCompoundObject);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            // On any reflection failure the trace is printed and null is returned to the caller.
            return null;
        }

        return itemAsJsonObject.toString();
    }

    public TextComponent itemToTextComponent(ItemStack itemStack) {

        String jsonItem = itemToJson(itemStack);
        BaseComponent[] hoverEventComponents = new BaseComponent[]{
                new TextComponent(jsonItem)
        };
        HoverEvent event = new HoverEvent(HoverEvent.Action.SHOW_ITEM, hoverEventComponents);
        String name;
        int amount = itemStack.getAmount();
        ItemMeta meta = itemStack.getItemMeta();

        if (meta.hasDisplayName()) {
            name = meta.getDisplayName();
        } else {
            // Without a custom name the material name is used: DIAMOND_SWORD becomes diamond
            // sword, then Diamond Sword.
            name = WordUtils.capitalize(itemStack.getType().name().toLowerCase().replaceAll("_", " "));
        }

        // Fills %item% and %amount% in the configured format, then turns & color codes into
        // section-sign codes; for example &e%amount%x %item% with 2 and Diamond Sword yields a
        // yellow 2x Diamond Sword.
        String message = ChatColor.translateAlternateColorCodes('&', LinkItem.getInstance().getItemFormat().replace("%item%", name).replace("%amount%", amount + ""));

        TextComponent component = new TextComponent(message);

        component.setHoverEvent(event);

        return component;
    }


}
