/*
 * Ability that allows flight for 1200 ticks, followed by a 6000-tick cooldown. On deactivation
 * flight is removed and the player stops flying, except in creative or spectator mode, where
 * flight is left as the game mode sets it.
 */
package com.fenmevio.heartbound_smp.abilities;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class FlightAbility extends Ability {

    public FlightAbility() {
        super("<#dd34f7>Flight");
    }

    @Override
    protected void onActivate(Player player) {
        player.setAllowFlight(true);
        setCooldown(player, getTypicalCooldown());
        deactivateAfter(player, getTypicalDuration());
    }

    @Override
    protected void onDeactivate(Player player) {
        if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    @Override
    protected @Nullable String getDescription() {
        return "Allows you to fly as if you were in creative mode.";
    }

    @Override
    protected int getTypicalDuration() {
        return 1200;
    }

    @Override
    protected int getTypicalCooldown() {
        return 6000;
    }
}
