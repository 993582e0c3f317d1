/*
 * Predicates over a possibly null ItemStack, used as the per-slot test in shaped recipes. Static
 * factories build base tests by material, by custom item, by emptiness or as a constant. Default
 * methods wrap an existing matcher to attach a label or to combine it through not, and or or. Each
 * wrapper delegates matches to the matcher it wraps.
 */
package com.fenmevio.heartbound_smp.crafting;

import com.fenmevio.heartbound_smp.CustomItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ItemMatcher {

    static ItemMatcher vanilla(Material material) {
        return (stack) -> stack != null && stack.getType().equals(material);
    }

    static ItemMatcher custom(CustomItem item) {
        // Matches only when fromStack returns this exact instance, since the comparison is by
        // reference.
        return (stack) -> stack != null && CustomItem.fromStack(stack) == item;
    }

    static ItemMatcher empty() {
        return (stack) -> stack == null || stack.isEmpty();
    }

    static ItemMatcher always(boolean matches) {
        return (stack) -> matches;
    }

    boolean matches(@Nullable ItemStack stack);

    /**
     * Null unless set by withIdentifier; not, and and or keep the receiving matcher's label and
     * drop the other's.
     */
    default String identifier() { return null; }

    default ItemMatcher withIdentifier(String identifier) {
        final ItemMatcher outer = this;
        return new ItemMatcher() {
            @Override
            public boolean matches(@Nullable ItemStack stack) {
                return outer.matches(stack);
            }
            @Override
            public String identifier() {
                return identifier;
            }
        };
    }

    default ItemMatcher not() {
        final ItemMatcher outer = this;
        return new ItemMatcher() {
            @Override
            public boolean matches(@Nullable ItemStack stack) {
                return !outer.matches(stack);
            }
            @Override
            public String identifier() {
                return outer.identifier();
            }
        };
    }

    /**
     * Short-circuits: other is only consulted when this matcher accepts the stack, and or below
     * consults it only when this one rejects.
     */
    default ItemMatcher and(ItemMatcher other) {
        final ItemMatcher outer = this;
        return new ItemMatcher() {
            @Override
            public boolean matches(@Nullable ItemStack stack) {
                return outer.matches(stack) && other.matches(stack);
            }
            @Override
            public String identifier() {
                return outer.identifier();
            }
        };
    }

    default ItemMatcher or(ItemMatcher other) {
        final ItemMatcher outer = this;
        return new ItemMatcher() {
            @Override
            public boolean matches(@Nullable ItemStack stack) {
                return outer.matches(stack) || other.matches(stack);
            }
            @Override
            public String identifier() {
                return outer.identifier();
            }
        };
    }

}
