/*
 * Defines custom items, keeps them in a static id registry, and rebuilds player stacks from the
 * current definitions. Each constructed definition registers itself and builds a template paper
 * stack that carries its item model, name and id in persistent data. The builder methods add
 * abilities, buffs and lore sections, and they rewrite the template's lore after every change.
 * fromStack reads the stored id back to find the definition. upgradeStack replaces an existing
 * stack with a fresh copy of the template while keeping the stack's amount, enchantments, custom
 * name and persistent data. Definitions must be constructed before any stack is looked up or
 * upgraded.
 */
package com.fenmevio.heartbound_smp;

import com.fenmevio.heartbound_smp.abilities.Ability;
import com.fenmevio.heartbound_smp.buffs.BuffInstance;
import com.fenmevio.heartbound_smp.buffs.SlotQualifier;
import com.fenmevio.heartbound_smp.buffs.type.BuffType;
import com.fenmevio.heartbound_smp.lore.LoreBuilder;

import io.papermc.paper.persistence.PersistentDataContainerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class CustomItem {

    /**
     * The constructor writes the id under this key and fromStack reads it back, so both depend on
     * the same key.
     */
    private static final NamespacedKey ID_KEY = NamespacedKey.fromString("custom_item_id", HeartboundSMP.plugin);

    /**
     * Filled only by the constructor; a second item built with the same id replaces the first one
     * here.
     */
    private static final HashMap<String, CustomItem> itemHashMap = new HashMap<>();

    public static CustomItem fromId(String id) {
        return itemHashMap.get(id);
    }

    /**
     * Returns null when the stack has no stored id, and also when the stored id is not registered.
     */
    public static CustomItem fromStack(ItemStack stack) {
        PersistentDataContainerView pdc = stack.getPersistentDataContainer();
        String id = pdc.get(ID_KEY, PersistentDataType.STRING);
        if (id == null)
            return null;
        return fromId(id);
    }

    public static Set<String> ids() {
        return itemHashMap.keySet();
    }

    /**
     * Returns the same instance when the stack is not a registered custom item, and
     * upgradeAllStacks uses that identity to skip the slot; a null slot also returns null
     * unchanged.
     */
    public static ItemStack upgradeStack(ItemStack stack) {
        if (stack == null)
            return null;

        ItemMeta meta = stack.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        CustomItem customItem = CustomItem.fromStack(stack);
        if (customItem == null)
            return stack;
        // Starts from a clone of the current template, so model, name and lore come from the
        // definition, not from the old stack.
        ItemStack newStack = customItem.getStack();
        newStack.setAmount(stack.getAmount());
        ItemMeta newMeta = newStack.getItemMeta();
        for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
            newMeta.addEnchant(entry.getKey(), entry.getValue(), true);
        }
        newMeta.customName(meta.customName());
        PersistentDataContainer newPdc = newMeta.getPersistentDataContainer();
        // With replace set to true, every key on the old stack overwrites the template's value for
        // the same key, including the id key, which holds the same value anyway.
        pdc.copyTo(newPdc, true);
        newStack.setItemMeta(newMeta);

        return newStack;
    }

    /**
     * Only slots where upgradeStack returned a different object are written back, so non-custom
     * and empty slots are never touched.
     */
    public static void upgradeAllStacks(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            ItemStack upgraded = upgradeStack(stack);
            if (stack != upgraded) {
                inventory.setItem(slot, upgraded);
            }
        }
    }



    public final String id;
    public final Component name;
    public final String model;
    private Ability ability = null;
    private final List<BuffInstance> buffs = new ArrayList<>();

    private final List<String> advancements = new ArrayList<>();

    private final ItemStack stack;

    private final LoreBuilder lore;

    public CustomItem(String id, String name, String model) {
        this.id = id;
        // The <!italic> prefix makes the name component explicitly non-italic.
        this.name = MiniMessage.miniMessage().deserialize("<!italic>" + name);
        this.model = model;

        stack = new ItemStack(Material.PAPER, 1);
        stack.editMeta(meta -> {
            meta.setItemModel(NamespacedKey.fromString(model));
            meta.itemName(this.name);
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(ID_KEY, PersistentDataType.STRING, id);
        });

        lore = LoreBuilder.create();
        // Registering from the constructor makes every new CustomItem reachable through fromId,
        // even before its builder calls finish.
        itemHashMap.put(id, this);
    }

    public CustomItem withAbility(Ability ability) {
        this.ability = ability;
        this.withLore(ability::addLore);
        return this;
    }

    public CustomItem withBuff(BuffInstance buff) {
        buffs.add(buff);
        this.withLore(buff::addLore);
        return this;
    }

    public CustomItem withBuff(BuffType buff, SlotQualifier slot) {
        return this.withBuff(new BuffInstance(buff, slot));
    }

    /**
     * The consumer changes the shared builder, and then the template's whole lore is replaced with
     * the builder's full output, so sections from earlier calls stay in place.
     */
    public CustomItem withLore(Consumer<LoreBuilder> consumer) {
        consumer.accept(lore);
        stack.editMeta(meta -> meta.lore(lore.build()));
        return this;
    }

    public CustomItem withAdvancement(String key) {
        advancements.add(key);
        return this;
    }

    /**
     * Returns a clone so callers can change amount or meta without altering the template.
     */
    public ItemStack getStack() {
        return stack.clone();
    }

    public Ability ability() {
        return ability;
    }

    /**
     * Returns an unmodifiable copy, so callers cannot add buffs without going through withBuff.
     */
    public List<BuffInstance> buffs() {
        return List.copyOf(buffs);
    }

    public List<String> advancements() {
        return List.copyOf(advancements);
    }
}
