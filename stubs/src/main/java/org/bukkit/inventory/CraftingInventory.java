// Stand-in for Bukkit's CraftingInventory: the 2x2 player grid (CRAFTING) or a crafting table
// (WORKBENCH) and its result slot. Host side: craft(player), taking the result as the server does.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    private final InventoryType type;

    public CraftingInventory(InventoryType type, ItemStack... matrix) {
        super(matrix.length + 1);
        this.type = type;
        for (int i = 0; i < matrix.length; i++) {
            setItem(i + 1, matrix[i]);
        }
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[getSize() - 1];
        Arrays.setAll(matrix, i -> getItem(i + 1));
        return matrix;
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    /** Host side: the player takes the result; null when the craft was cancelled or there is none. */
    public ItemStack craft(Player player) {
        CraftItemEvent event = new CraftItemEvent(this, player);
        Bukkit.getPluginManager().callEvent(event);
        ItemStack result = getResult();
        if (event.isCancelled() || result == null) return null;
        player.give(result);
        for (ItemStack stack : getMatrix()) {
            if (stack != null) stack.setAmount(stack.getAmount() - 1);
        }
        return result;
    }
}
