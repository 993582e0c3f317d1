// Stand-in for Bukkit's InventoryType: the crafting grids.
package org.bukkit.event.inventory;

public enum InventoryType { CRAFTING, WORKBENCH }
