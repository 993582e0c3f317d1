/*
 * Awards advancements to players. grant takes a namespaced key string and completes each criterion
 * still remaining, and the item methods gather keys from custom items and pass each one to grant.
 * Malformed keys, unknown advancements, empty stacks and non-custom stacks are skipped without
 * error.
 */
package com.fenmevio.heartbound_smp.util;

import com.fenmevio.heartbound_smp.CustomItem;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AdvancementUtil {

    public static void grant(Player player, String key){
        // Parsing gives null for a malformed key string, which ends the call.
        NamespacedKey nk = NamespacedKey.fromString(key);
        if (nk == null) return;
        Advancement advancement = Bukkit.getAdvancement(nk);
        if (advancement == null) return;
        AdvancementProgress progress = player.getAdvancementProgress(advancement);
        // Awarding every remaining criterion completes the advancement; one that is already done
        // has none left.
        for (String criterion : progress.getRemainingCriteria()){
            progress.awardCriteria(criterion);
        }
    }

    public static void grantForItem(Player player, ItemStack stack){
        if (stack == null || stack.isEmpty()) return;
        CustomItem item = CustomItem.fromStack(stack);
        if (item == null) return;
        for (String key : item.advancements()){
            grant(player, key);
        }
    }

    public static void grantForAllItems(Player player){
        // Walks every inventory slot, including empty ones, which grantForItem skips.
        for (ItemStack stack : player.getInventory()){
            grantForItem(player, stack);
        }
    }

}
