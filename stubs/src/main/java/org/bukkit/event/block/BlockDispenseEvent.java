// Stand-in for Bukkit's BlockDispenseEvent: a dispenser fires one of its items.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseEvent extends Event implements Cancellable {
    private final Block block;
    private final ItemStack item;

    /**
     * The velocity is dropped, so there is no getVelocity, unlike Bukkit.
     */
    public BlockDispenseEvent(Block block, ItemStack item, Vector velocity) {
        this.block = block;
        this.item = item;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
