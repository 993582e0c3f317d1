// Stand-in for Bukkit's AttributeModifier.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

public record AttributeModifier(NamespacedKey getKey, double getAmount, Operation getOperation) {
    /**
     * Bukkit's ADD_SCALAR operation is missing here.
     */
    public enum Operation { ADD_NUMBER, MULTIPLY_SCALAR_1 }
}
