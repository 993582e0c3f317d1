// Stand-in for Bukkit's CraftItemEvent: a player takes the result; the current item is the result slot.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event implements Cancellable {
    private final CraftingInventory inventory;
    private final Player who;

    public CraftItemEvent(CraftingInventory inventory, Player who) {
        this.inventory = inventory;
        this.who = who;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public void setCurrentItem(ItemStack item) {
        inventory.setResult(item);
    }
}
