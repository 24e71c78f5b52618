package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for PlaceholderAPI's plug-in, so that the server reports it enabled. */
public class PlaceholderAPIPlugin extends JavaPlugin {}
