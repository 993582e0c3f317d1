/*
 * Ability that, for 100 active ticks and then a 900-tick cooldown, gives the user strength, speed
 * and jump boost and allows flight. The potion effects last twice the active time, 200 ticks, so
 * they continue for 100 ticks after flight is removed. Deactivation removes flight only outside
 * creative and spectator modes.
 */
package com.fenmevio.heartbound_smp.abilities;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class PowerTripAbility extends Ability {

    public PowerTripAbility() {
        super("<#ff5226>Power Trip");
    }

    @Override
    protected void onActivate(Player player) {
        this.setCooldown(player, this.getTypicalCooldown());
        this.deactivateAfter(player, this.getTypicalDuration());
        // Amplifier 3 gives Strength IV, and the ambient flag with particles and icon turned off
        // hides the effects.
        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, this.getTypicalDuration() * 2, 3, true, false, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, this.getTypicalDuration() * 2, 1, true, false, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, this.getTypicalDuration() * 2, 1, true, false, false));
        player.setAllowFlight(true);
    }

    @Override
    protected void onDeactivate(Player player) {
        if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    @Override
    protected int getTypicalCooldown() {
        return 900;
    }

    @Override
    protected int getTypicalDuration() {
        return 100;
    }

    @Override
    protected @Nullable String getDescription() {
        return "Gives you powerful potion effects and allows flight.";
    }
}
