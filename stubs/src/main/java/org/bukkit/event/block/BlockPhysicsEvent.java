// Stand-in for Bukkit's BlockPhysicsEvent: a block was changed; getChangedType is what it was.
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.Event;

/**
 * Not Cancellable here, unlike Bukkit's.
 */
public class BlockPhysicsEvent extends Event {
    private final Block block;
    private final BlockData changed;

    public BlockPhysicsEvent(Block block, BlockData changed) {
        this.block = block;
        this.changed = changed;
    }

    public Block getBlock() {
        return block;
    }

    public Material getChangedType() {
        return changed.getMaterial();
    }
}
