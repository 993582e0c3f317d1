// Stand-in for Bukkit's PlayerInventory: 41 slots, 0-8 hotbar, 9-35 storage, 36-39 armour, 40 off
// hand. The hand getters give the live stack, or an AIR stack when the hand is empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(41);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // Accepts any slot; Bukkit rejects a held slot outside the hotbar range 0-8.
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack stack = getItem(heldItemSlot);
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    public void setItemInMainHand(ItemStack stack) {
        setItem(heldItemSlot, stack);
    }

    public ItemStack getItemInOffHand() {
        ItemStack stack = getItem(40);
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    public void setItemInOffHand(ItemStack stack) {
        setItem(40, stack);
    }
}
