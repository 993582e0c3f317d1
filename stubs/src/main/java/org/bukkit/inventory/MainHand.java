// Stand-in for Bukkit's MainHand.
package org.bukkit.inventory;

public enum MainHand { LEFT, RIGHT }
