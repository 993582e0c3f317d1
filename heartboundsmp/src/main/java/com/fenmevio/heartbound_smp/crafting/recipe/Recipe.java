/*
 * Crafting rule taking raw and trimmed grids; returns the result, or null.
 */
package com.fenmevio.heartbound_smp.crafting.recipe;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface Recipe {

    ItemStack craft(ItemStack[][] grid, ItemStack[][] shrunkGrid, Player player);

}
