// Stand-in for Bukkit's Enchantment: only the enchantments the plugin and its tests name.
package org.bukkit.enchantments;

public enum Enchantment { KNOCKBACK, SHARPNESS, UNBREAKING }
