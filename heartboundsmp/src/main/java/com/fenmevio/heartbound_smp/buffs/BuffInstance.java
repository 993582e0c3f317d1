package com.fenmevio.heartbound_smp.buffs;

import com.fenmevio.heartbound_smp.buffs.type.BuffType;
import com.fenmevio.heartbound_smp.lore.LoreBuilder;

import org.bukkit.entity.Player;

/**
 * A single instance of a {@link BuffType} within an item. Indicates what
 * {@link SlotQualifier} must be satisfied in order for the buff to apply.
 * @param type The type of buff that is present
 * @param activeSlot The slot or slots that this buff is able to be triggered from.
 */
public record BuffInstance(BuffType type, SlotQualifier activeSlot) {

    /**
     * Delegates entirely to the qualifier, so the same instance can apply from several slots when
     * the qualifier combines them.
     */
    public boolean applies(int slotId, Player player) {
        return this.activeSlot.slotQualifies(slotId, player);
    }

    public void addLore(LoreBuilder lore) {
        // Passes the qualifier's display name, so a combined qualifier shows its custom or joined
        // name in the tooltip.
        this.type.addLore(lore, activeSlot.name());
    }
}
