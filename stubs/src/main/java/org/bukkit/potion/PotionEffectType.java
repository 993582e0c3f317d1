// Stand-in for Bukkit's PotionEffectType: only the effects the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType { CONDUIT_POWER, DOLPHINS_GRACE, WITHER, STRENGTH, SPEED, JUMP_BOOST }
