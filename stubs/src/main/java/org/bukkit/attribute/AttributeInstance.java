// Stand-in for Bukkit's AttributeInstance: a base value and modifiers by key. The value adds the
// ADD_NUMBER amounts to the base, then multiplies by 1 + the MULTIPLY_SCALAR_1 amounts.
package org.bukkit.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class AttributeInstance {
    private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) {
        base = attribute.base;
    }

    public double getBaseValue() {
        return base;
    }

    public void setBaseValue(double base) {
        this.base = base;
    }

    public void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getKey(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void removeModifier(NamespacedKey key) {
        modifiers.remove(key);
    }

    public double getValue() {
        double add = base, multiply = 1;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) add += m.getAmount();
            else multiply += m.getAmount();
        }
        // Two 0.5 multipliers give ×2 here; the game gives ×2.25 and clamps.
        return add * multiply;
    }
}
