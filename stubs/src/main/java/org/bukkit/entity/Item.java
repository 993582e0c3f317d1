// Stand-in for Bukkit's Item: a dropped item stack in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;
    private boolean canPlayerPickup = true;

    public Item(Location location, ItemStack stack) {
        super(EntityType.ITEM, location);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    public boolean canPlayerPickup() {
        return canPlayerPickup;
    }

    public void setCanPlayerPickup(boolean canPlayerPickup) {
        this.canPlayerPickup = canPlayerPickup;
    }

    /**
     * This and the next two setters store nothing, unlike Bukkit's Item.
     */
    public void setCanMobPickup(boolean canMobPickup) {
    }

    public void setPickupDelay(int delay) {
    }

    public void setUnlimitedLifetime(boolean unlimited) {
    }
}
