/*
 * Records infusions on item stacks as one semicolon-separated id string in the persistent data
 * container, and adds a lore line for each. infuse appends an id and a lore line, getInfusions
 * splits the string back into Infusion values, and hasInfusion compares ids so infuse never adds
 * the same infusion twice. The stored string format is shared by all three methods, so changing
 * the separator means changing each of them.
 */
package com.fenmevio.heartbound_smp.util;

import com.fenmevio.heartbound_smp.HeartboundSMP;
import com.fenmevio.heartbound_smp.Infusion;

import io.papermc.paper.persistence.PersistentDataContainerView;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class InfusionUtil {

    /**
     * Namespaced to the plugin, so the plugin instance must be set before this class is first
     * used.
     */
    public static final NamespacedKey key = new NamespacedKey(HeartboundSMP.plugin, "infusions");

    /**
     * Modifies and returns the stack it was given; a stack that already has the infusion comes
     * back untouched.
     */
    public static ItemStack infuse(ItemStack stack, Infusion infusion){
        if (hasInfusion(stack, infusion)) return stack;
        ItemMeta meta = stack.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String oldInfusions = pdc.get(key, PersistentDataType.STRING);
        // For example, stored "a" plus an infusion with id "b" becomes "a;b", and an empty
        // container becomes just "b".
        String newInfusions = oldInfusions != null ? oldInfusions + ";" + infusion.id : infusion.id;
        pdc.set(key, PersistentDataType.STRING, newInfusions);
        List<Component> metaLore = meta.lore();
        // Copied into a mutable list because lore may be null or unmodifiable; addFirst places the
        // newest infusion line above earlier lore.
        List<Component> lore = new ArrayList<>(metaLore == null ? List.of() : metaLore);
        // Grey text with italics switched off, overriding the italic style item lore otherwise
        // shows.
        lore.addFirst(Component.empty()
                .style(style ->
                            style
                                    .color(TextColor.color(0xA2AEB0))
                                    .decoration(TextDecoration.ITALIC, false)
                )
                .append(Component.text("Infused with "))
                .append(infusion.name)
        );
        meta.lore(lore);
        // Needed to write the edited meta back, since getItemMeta returns a copy.
        stack.setItemMeta(meta);
        return stack;
    }

    public static Infusion[] getInfusions(ItemStack stack){
        // Reads through a read-only view, without copying the meta.
        PersistentDataContainerView pdc = stack.getPersistentDataContainer();
        String infusions = pdc.get(key, PersistentDataType.STRING);
        if (infusions == null) return new Infusion[0];
        // The split order matches append order, so the array lists infusions oldest first.
        String[] ids = infusions.split(";");
        Infusion[] infusionArray = new Infusion[ids.length];
        for (int i = 0; i < ids.length; i++){
            infusionArray[i] = Infusion.get(ids[i]);
        }
        return infusionArray;
    }

    public static boolean hasInfusion(ItemStack stack, Infusion infusion){
        Infusion[] infusions = getInfusions(stack);
        for (Infusion check : infusions){
            // Compared by id rather than by reference.
            if (check.id.equals(infusion.id)) return true;
        }
        return false;
    }

}
