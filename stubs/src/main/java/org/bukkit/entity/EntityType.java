// Stand-in for Bukkit's EntityType: only the types the plugin and its tests name.
package org.bukkit.entity;

public enum EntityType { PLAYER, ITEM, LIGHTNING_BOLT, ZOMBIE, ENDER_DRAGON, WITHER, ELDER_GUARDIAN, WARDEN, BREEZE }
