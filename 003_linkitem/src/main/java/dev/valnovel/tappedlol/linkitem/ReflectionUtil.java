package dev.valnovel.tappedlol.linkitem;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;

/**
 * Finds the running server's classes by name, so no version-specific type is compiled in. Each
 * method gives null when the class or method is not there.
 */
public class ReflectionUtil {

    public static Class<?> getOBCClass(String name) {
        return getClass("org.bukkit.craftbukkit.", name);
    }

    public static Class<?> getNMSClass(String name) {
        return getClass("net.minecraft.server.", name);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | NullPointerException e) {
            return null;
        }
    }

    private static Class<?> getClass(String prefix, String name) {
        // The server's own class is org.bukkit.craftbukkit.<version>.CraftServer.
        String version = Bukkit.getServer().getClass().getName().split("\\.")[3];
        try {
            return Class.forName(prefix + version + "." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
