/*
 * Describes a buff that adds one block of entity interaction range by supplying its key,
 * attribute, amount and operation to the attribute-buff superclass.
 */
package com.fenmevio.heartbound_smp.buffs.type;

import com.fenmevio.heartbound_smp.HeartboundSMP;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;

public class ReachBuff extends AbstractAttributeBuff {

    ReachBuff() {
        super("<#26ffb7>Reach");
    }

    /**
     * Created when the class first loads, so HeartboundSMP.plugin must already be set.
     */
    public static final NamespacedKey key = new NamespacedKey(HeartboundSMP.plugin, "reach_buff");

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public Attribute getAttribute() {
        return Attribute.ENTITY_INTERACTION_RANGE;
    }

    @Override
    public double getModifier() {
        // With ADD_NUMBER this is added flatly, so a range of 3 becomes 4.
        return 1;
    }

    @Override
    public AttributeModifier.Operation getOperation() {
        return AttributeModifier.Operation.ADD_NUMBER;
    }

    @Override
    public String getDescription() {
        return "Allows you to hit entities from an extra block away.";
    }

}
