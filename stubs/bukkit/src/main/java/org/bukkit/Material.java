package org.bukkit;

/** Stand-in for Bukkit's Material: a few of Minecraft's items. */
public enum Material { AIR, DIAMOND, DIAMOND_SWORD, IRON_INGOT, OAK_LOG, STONE, BREAD, BOW }
