// Stand-in for Bukkit's ItemMeta: model, names, lore, enchantments and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private NamespacedKey itemModel;
    private Component itemName, customName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public void setItemModel(NamespacedKey itemModel) {
        this.itemModel = itemModel;
    }

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component itemName) {
        this.itemName = itemName;
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * The restriction flag is ignored, so any level is stored; Bukkit refuses a level above the
     * enchantment's maximum when the flag is false, and then returns false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    protected List<Object> fields() {
        return List.of(Objects.toString(itemModel), Objects.toString(itemName), Objects.toString(customName), Objects.toString(lore), enchants, pdc);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta other && other.fields().equals(fields());
    }

    @Override
    public int hashCode() {
        return fields().hashCode();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.pdc = new PersistentDataContainer();
            pdc.copyTo(copy.pdc, true);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
