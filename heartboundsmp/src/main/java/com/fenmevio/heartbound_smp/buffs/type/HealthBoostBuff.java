/*
 * Attribute buff that adds a flat amount to maximum health while enabled, relying on
 * AbstractAttributeBuff to add it on enable and remove it by key on disable.
 */
package com.fenmevio.heartbound_smp.buffs.type;

import com.fenmevio.heartbound_smp.HeartboundSMP;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;

public class HealthBoostBuff extends AbstractAttributeBuff {

    /**
     * Identifies this buff's modifier so disable removes only it.
     */
    private static final NamespacedKey key = new NamespacedKey(HeartboundSMP.plugin,"health_boost_buff");

    /**
     * Initializes the buff with the given name.
     */
    HealthBoostBuff() {
        super("<#ff4444>Health Boost");
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public Attribute getAttribute() {
        return Attribute.MAX_HEALTH;
    }

    @Override
    public double getModifier() {
        // ADD_NUMBER adds this directly to maximum health; 10 health points is 5 hearts at 2
        // points per heart, matching the description.
        return 10;
    }

    @Override
    public AttributeModifier.Operation getOperation() {
        return AttributeModifier.Operation.ADD_NUMBER;
    }

    @Override
    public String getDescription() {
        return "Boosts your maximum health by an extra 5 hearts.";
    }
}
