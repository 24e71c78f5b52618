/*
 * Turns an item stack into a chat component whose text is the configured item format and whose
 * hover shows the item. itemToJson serialises the stack through server internals found by
 * reflection. itemToTextComponent puts that text in a show-item hover event and builds the visible
 * name and amount from the stack. The plugin instance is held only to read the item format.
 */
package dev.valnovel.tappedlol.chatlink;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NMSItem
{
    private final ChatLink core;

    public NMSItem(ChatLink core)
    {
        this.core = core;
    }

    public String itemToJson(ItemStack itemStack)
    {
        Class<?> craftItemStackClass = ReflectionUtil.getOBCClass("inventory.CraftItemStack");

        Method asNMSCopyMethod = ReflectionUtil.getMethod(craftItemStackClass, "asNMSCopy", ItemStack.class);

        Class<?> nmsItemStackClass = ReflectionUtil.getNMSClass("ItemStack");

        Class<?> nbtTagCompoundClass = ReflectionUtil.getNMSClass("NBTTagCompound");

        // save takes an NBT compound, and its return value is what gets turned into text below; a
        // fresh compound is created for each call.
        Method saveNMSItemStackMethod = ReflectionUtil.getMethod(nmsItemStackClass, "save", nbtTagCompoundClass);

        Object itemAsJsonObject;
        try
        {
            Object nmsNBTTagCompoundObject = nbtTagCompoundClass.newInstance();

            // asNMSCopy is static, so it is invoked with a null receiver.
            Object nmsItemStackObject = asNMSCopyMethod.invoke(null, itemStack);
            itemAsJsonObject = saveNMSItemStackMethod.invoke(nmsItemStackObject, nmsNBTTagCompoundObject);
        }
        catch (IllegalAccessException | InstantiationException | InvocationTargetException e)
        {
            e.printStackTrace();
            return null;
        }

        // The tag's toString is the text passed to the show-item hover.
        return itemAsJsonObject.toString();
    }

    public TextComponent itemToTextComponent(ItemStack itemStack)
    {
        String json = itemToJson(itemStack);

        BaseComponent[] hoverEventComponents = new BaseComponent[]
                {
                        new TextComponent( json )
                };

        HoverEvent event = new HoverEvent( HoverEvent.Action.SHOW_ITEM,  hoverEventComponents);

        int amount = itemStack.getAmount();
        ItemMeta itemMeta  = itemStack.getItemMeta();
        String name;
        if(itemMeta.hasDisplayName())
        {
            name = itemMeta.getDisplayName();
        }
        else
        {
            //capitalizes the name
            name = WordUtils.capitalize(itemStack.getType().name().toLowerCase().replaceAll("_", " "));
        }
        // Placeholders are filled before colour translation, so '&' codes in a display name are
        // translated too; for 16 diamonds and the format '&b%amount%x %item%', the text is '16x
        // Diamond' in aqua.
        String message = ChatColor.translateAlternateColorCodes('&', core.getItemFormat().replace("%item%", name).replaceAll("%amount%", amount+""));
        TextComponent component = new TextComponent(message);
        component.setHoverEvent(event);
        return component;
    }

}
