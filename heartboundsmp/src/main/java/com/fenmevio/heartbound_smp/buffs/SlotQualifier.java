package com.fenmevio.heartbound_smp.buffs;

import com.fenmevio.heartbound_smp.util.TextUtil;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Decides which inventory slot IDs let a buff trigger, and names that choice for lore.
 */
public interface SlotQualifier {

    /**
     * Checks if a slot satisfies this qualification.
     * @param id The ID of the slot to check. Uses the same IDs as {@link org.bukkit.inventory.PlayerInventory}.
     * @param player The player to see if the slot qualifies for.
     * @return If it qualifies, true. Otherwise, false.
     */
    boolean slotQualifies(int id, Player player);

    /**
     * @return The name of this {@link SlotQualifier}, to be used in tooltips.
     */
    String name();

    /**
     * A single qualifier is returned unchanged, keeping its own name rather than building a joined
     * one.
     */
    static SlotQualifier combine(SlotQualifier qualifier) {
        return qualifier;
    }

    /**
     * Names the result by joining member names, e.g. "A, B or C" for three qualifiers, then
     * matches if any one qualifies.
     */
    static SlotQualifier combine(SlotQualifier... qualifiers) {
        return SlotQualifier.combine(
                TextUtil.joinWithFinalDelimiter(
                        List.of(qualifiers).stream().map(q -> q.name()).toList(), ", ", " or "),
                qualifiers
        );
    }

    /**
     * Wraps one qualifier only to give it a different tooltip name; matching is unchanged.
     */
    static SlotQualifier combine(String name, SlotQualifier qualifier) {
        return new SlotQualifier() {
            @Override
            public boolean slotQualifies(int id, Player player) {
                return qualifier.slotQualifies(id,player);
            }

            @Override
            public String name() {
                return name;
            }
        };
    }

    /**
     * Creates a new {@link SlotQualifier} which is the combination of a few other {@link SlotQualifier}s. Will qualify
     * if one of the provided {@link SlotQualifier} qualifies.
     * @param name The custom name of the new {@link SlotQualifier}
     * @param qualifiers All {@link SlotQualifier}s to be combined. Will qualify if <b>any</b> of these qualifiers qualify.
     * @return A new {@link SlotQualifier} with a custom name, for lore purposes.
     */
    static SlotQualifier combine(String name, SlotQualifier... qualifiers) {
        return new SlotQualifier() {
            @Override
            public boolean slotQualifies(int id, Player player) {
                // Stops at the first qualifier that matches; an empty array never qualifies.
                for (SlotQualifier qualifier : qualifiers) {
                    if (qualifier.slotQualifies(id, player)) return true;
                }
                return false;
            }

            @Override
            public String name() {
                return name;
            }
        };
    }

    /**
     * @param matchId The ID of the item slot to match.
     * @param name The custom name of the new {@link SlotQualifier} for tooltip purposes
     * @return The new qualifier that qualifies if its slot ID matches the ID provided.
     */
    static SlotQualifier slotMatches(int matchId, String name) {
        return new SlotQualifier() {
            @Override
            public boolean slotQualifies(int id, Player player) {
                // Compares only the slot ID; the player is ignored, so the slot is fixed whatever
                // is held.
                return id == matchId;
            }

            @Override
            public String name() {
                return name;
            }
        };
    }
}
