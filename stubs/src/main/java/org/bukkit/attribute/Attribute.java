// Stand-in for Bukkit's Attribute: the attributes the plugin uses, with their base values.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH(20), BLOCK_INTERACTION_RANGE(4.5), ENTITY_INTERACTION_RANGE(3);

    final double base;

    Attribute(double base) {
        this.base = base;
    }
}
