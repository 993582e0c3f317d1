/*
 * Grants a temporary combat and mobility boost: activation starts the cooldown, schedules
 * deactivation after the typical duration, applies Strength, Speed and Jump Boost, and enables
 * flight, while deactivation removes flight again except in creative or spectator mode.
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
        // The cooldown starts at activation, so it counts from the moment the ability is used.
        setCooldown(player, getTypicalCooldown());
        deactivateAfter(player, getTypicalDuration());

        //Give some potion effects
        player.addPotionEffect(
                new PotionEffect(
                        PotionEffectType.STRENGTH,
                        getTypicalDuration()*2,
                        9,
                        true,
                        false,
                        false
                )
        );

        // Amplifiers count from zero, so 9 above gives Strength X and 1 gives Speed II; each
        // effect lasts getTypicalDuration()*2, which is 200 for the value 100, and the three flags
        // make it ambient with no particles or icon.
        player.addPotionEffect(
                new PotionEffect(
                        PotionEffectType.SPEED,
                        getTypicalDuration()*2,
                        1,
                        true,
                        false,
                        false
                )
        );

        player.addPotionEffect(
                new PotionEffect(
                        PotionEffectType.JUMP_BOOST,
                        getTypicalDuration()*2,
                        1,
                        true,
                        false,
                        false
                )
        );

        //Give ability to fly
        player.setAllowFlight(true);
    }

    @Override
    protected void onDeactivate(Player player) {
        // Creative and spectator players can fly because of their game mode, so their flight is
        // left untouched.
        if(player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            //Block the player from flying
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    @Override
    protected int getTypicalCooldown() {
        return 300;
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
