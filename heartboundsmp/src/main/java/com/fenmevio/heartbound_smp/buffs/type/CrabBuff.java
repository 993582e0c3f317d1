/*
 * Attribute buff that scales the player's block interaction range; AbstractAttributeBuff adds the
 * modifier under this key on enable and removes it by the same key on disable.
 */
package com.fenmevio.heartbound_smp.buffs.type;

import com.fenmevio.heartbound_smp.HeartboundSMP;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;

public class CrabBuff extends AbstractAttributeBuff {

    /**
     * The key must stay stable and unique: disable removes the modifier only by this key, and
     * enable treats an existing modifier with it as already applied.
     */
    public static final NamespacedKey key = new NamespacedKey(HeartboundSMP.plugin,"crab_buff");

    /**
     * Initializes the buff with the given name.
     */
    CrabBuff() {
        super("<#f7b578>Crab");
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public Attribute getAttribute() {
        return Attribute.BLOCK_INTERACTION_RANGE;
    }

    @Override
    public double getModifier() {
        // MULTIPLY_SCALAR_1 multiplies by (1 + amount), so 1 doubles the range
        return 1;
    }

    @Override
    public AttributeModifier.Operation getOperation() {
        return AttributeModifier.Operation.MULTIPLY_SCALAR_1;
    }

    @Override
    public String getDescription() {
        return "Doubles your block interaction range, what the crab claw would have done if the players would have actually voted for the clear best mob out of the 3 in the 2023 mob vote.";
    }
}
