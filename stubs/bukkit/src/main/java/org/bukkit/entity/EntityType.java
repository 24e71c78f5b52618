package org.bukkit.entity;

/** Stand-in for Bukkit's EntityType: a few of Minecraft's entities. */
public enum EntityType { PLAYER, ARMOR_STAND, ITEM_FRAME, PAINTING, VILLAGER, ZOMBIE, SKELETON, CREEPER, COW, PIG, DROPPED_ITEM }
