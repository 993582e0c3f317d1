package com.fenmevio.heartbound_smp.buffs;

import com.fenmevio.heartbound_smp.CustomItem;
import com.fenmevio.heartbound_smp.buffs.type.BuffType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Tracks which buff types each player had on the previous tick so enable and disable run only on
 * changes.
 */
public class BuffManager {

    /**
     * Keyed by player UUID; entries are never removed here, so a player's last list stays after
     * they leave.
     */
    private static final Map<UUID, List<BuffType>> activeBuffs = new HashMap<>();

    /**
     * Enables newly gained buffs, disables lost ones and triggers the tick function
     * of all buffs this player currently has.
     * @param player The player to tick all their buffs.
     */
    public static void tick(Player player) {
        List<BuffType> discovered = discoverBuffs(player);
        // A player with no entry yet starts from an empty list, so every discovered buff is
        // enabled on their first tick.
        List<BuffType> active = activeBuffs.getOrDefault(player.getUniqueId(), List.of());
        for (BuffType type : discovered) {
            // The discovered list may hold duplicates when several items grant the same type, so
            // enable can run more than once in the same tick.
            if (!active.contains(type)) {
                type.enable(player);
            }
        }
        for (BuffType type : active) {
            if (!discovered.contains(type)) {
                type.disable(player);
            }
        }
        // Stored after enable and disable so the next tick compares against this tick's
        // discoveries.
        activeBuffs.put(player.getUniqueId(), discovered);
        // Runs once per occurrence, so a type found in two slots ticks twice.
        for (BuffType type : discovered) {
            type.tick(player);
        }


    }

    /**
     * Searches all item slots for buffs that apply.
     * @param player The player to search buffs from.
     * @return A collection of all buffs that are currently applied to the player.
     */
    private static List<BuffType> discoverBuffs(Player player) {
        List<BuffType> discovered = new ArrayList<>();
        // Slots 0 to 40 cover hotbar, main inventory, armour and offhand (40) in PlayerInventory
        // numbering.
        for (int slot = 0; slot <= 40; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack == null) continue;
            CustomItem customItem = CustomItem.fromStack(stack);
            if (customItem == null) continue;
            for (BuffInstance instance : customItem.buffs()) {
                if (instance.applies(slot, player)) discovered.add(instance.type());
            }
        }
        return discovered;
    }

}
