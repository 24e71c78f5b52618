package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static entry point; the server stand-in is also its plugin manager and scheduler. */
public final class Bukkit {
    private static CraftServer server;

    public static void setServer(CraftServer server) { Bukkit.server = server; }

    public static CraftServer getServer() { return server; }

    public static CraftServer getPluginManager() { return server; }

    public static CraftServer getScheduler() { return server; }

    public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
}
