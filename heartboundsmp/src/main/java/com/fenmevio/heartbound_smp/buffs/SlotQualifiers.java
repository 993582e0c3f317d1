/*
 * Shared slot qualifiers that buff instances point to; each decides whether an item's slot counts
 * and gives the slot name shown in tooltips.
 */
package com.fenmevio.heartbound_smp.buffs;

import org.bukkit.entity.Player;

/**
 * Holds all possible {@link SlotQualifier}s for lore display
 * and easy use.
 */
public class SlotQualifiers {
    public static final SlotQualifier MAIN_HAND = new SlotQualifier() {
        @Override
        public boolean slotQualifies(int id, Player player) {
            // Compares against the currently selected hotbar slot, so the result changes as the
            // player scrolls.
            return id == player.getInventory().getHeldItemSlot();
        }

        @Override
        public String name() {
            return "Main Hand";
        }
    };

    public static final SlotQualifier OFFHAND = SlotQualifier.slotMatches(40, "Offhand");

    public static final SlotQualifier EITHER_HAND = SlotQualifier.combine("Either Hand",
            MAIN_HAND,
            OFFHAND
    );
}
