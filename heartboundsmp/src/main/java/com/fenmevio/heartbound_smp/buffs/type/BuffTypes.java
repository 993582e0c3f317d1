/*
 * Holds one shared instance per buff type, so BuffManager's contains checks match the same object
 * across ticks.
 */
package com.fenmevio.heartbound_smp.buffs.type;

public class BuffTypes {
    public static final BuffType AMPHIBIAN = new AmphibianBuff();
    public static final BuffType EAVESDROPPING = new EavesdroppingBuff();
    public static final BuffType HEALTH_BOOST = new HealthBoostBuff();
    public static final BuffType CRAB = new CrabBuff();
}
