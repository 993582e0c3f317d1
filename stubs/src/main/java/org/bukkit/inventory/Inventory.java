// Stand-in for Bukkit's Inventory: numbered slots; an empty slot reads as null, a stored stack is
// live (changing its amount changes the slot), and setItem stores a copy.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        ItemStack stack = slots[slot];
        return stack == null || stack.isEmpty() ? null : stack;
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack == null ? null : stack.clone();
    }

    public void clear(int slot) {
        slots[slot] = null;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < slots.length; slot++) {
            items.add(getItem(slot));
        }
        return items.iterator();
    }
}
