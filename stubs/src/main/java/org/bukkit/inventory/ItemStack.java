// Stand-in for Bukkit's ItemStack: a material, an amount and a meta. getItemMeta gives a copy
// (null for AIR), setItemMeta stores one, editMeta edits in place.
package org.bukkit.inventory;

import io.papermc.paper.persistence.PersistentDataContainerView;

import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.AIR ? null : type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean isEmpty() {
        return type == Material.AIR || amount <= 0;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /**
     * Here the consumer gets the live meta, even null for AIR, and true is returned; Paper skips
     * the consumer and returns false when there is no meta.
     */
    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        consumer.accept(meta);
        return true;
    }

    public PersistentDataContainerView getPersistentDataContainer() {
        return meta == null ? new PersistentDataContainer() : meta.getPersistentDataContainer();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = getItemMeta();
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
