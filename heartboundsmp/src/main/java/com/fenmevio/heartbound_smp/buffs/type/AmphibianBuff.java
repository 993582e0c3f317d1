package com.fenmevio.heartbound_smp.buffs.type;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Works only through short effects renewed every tick, so nothing needs cleaning up when the buff
 * is lost.
 */
class AmphibianBuff extends BuffType {
    /**
     * Initializes the buff with the given name.
     */
    AmphibianBuff() {
        super("<#81a6f7>Amphibian");
    }

    @Override
    public void enable(Player player) {
        // Nothing to do on enable
    }

    @Override
    public void disable(Player player) {
        // Nothing to do on disable
    }

    @Override
    public void tick(Player player) {
        // Lasts 5 ticks and is renewed each tick, so it fades within 5 ticks of the buff being
        // lost; the flags make it ambient with no particles or icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.CONDUIT_POWER,5,0,true,false,false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE,5,0,true,false,false));
    }

    @Override
    public String getDescription() {
        return "Allows you to survive, see and swim faster underwater.";
    }
}
