package com.fenmevio.heartbound_smp.buffs.type;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

/**
 * Represents a {@link BuffType} that applies an {@link AttributeModifier}.
 * This allows for less boilerplate code.
 */
public abstract class AbstractAttributeBuff extends BuffType {

    /**
     * Initializes the buff with the given name.
     *
     * @param name The name of the buff, displayed in the lore.
     */
    AbstractAttributeBuff(String name) {
        super(name);
    }

    @Override
    public void enable(Player player) {
        try {
            // Adding a modifier whose key is already present throws IllegalArgumentException;
            // swallowing it makes enable safe to repeat.
            player.getAttribute(getAttribute()).addModifier(new AttributeModifier(getKey(), getModifier(), getOperation()));
        } catch (IllegalArgumentException ignored) {
            // This modifier already exists
        }
    }

    @Override
    public void disable(Player player) {
        try {
            // Removes by key, so the same key must be returned on every call for disable to undo
            // enable.
            player.getAttribute(getAttribute()).removeModifier(getKey());
        } catch (IllegalArgumentException ignored) {
            // Not found
        }
    }

    /**
     * Attribute modifiers persist on the player once added, so nothing needs reapplying each tick.
     */
    @Override
    public void tick(Player player) {
        // Do nothing on tick
    }

    /**
     * @return The key for the attribute modifier.
     */
    public abstract NamespacedKey getKey();

    /**
     * @return The attribute modified.
     */
    public abstract Attribute getAttribute();

    /**
     * @return The amount being modified by the attribute.
     */
    public abstract double getModifier();

    /**
     * @return The operation the modifier is applied as.
     */
    public abstract AttributeModifier.Operation getOperation();

}
