/*
 * Instant ability: it fires a sonic boom and starts an 1800-tick cooldown. onActivate sets the
 * ability inactive right away, so use finds it inactive and leaves the deactivation time out of
 * its message.
 */
package com.fenmevio.heartbound_smp.abilities;

import com.fenmevio.heartbound_smp.util.SonicBoomUtil;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class SonicBoomAbility extends Ability {

    public SonicBoomAbility() {
        super("<#33287d>Sonic Boom");
    }

    @Override
    protected void onActivate(Player player) {
        // Inside onActivate the stored state is already active, so this call is a real transition
        // and runs onDeactivate at once.
        this.setActive(player, false);
        this.setCooldown(player, this.getTypicalCooldown());
        SonicBoomUtil.fire(player);
    }

    @Override
    protected void onDeactivate(Player player) {

    }

    @Override
    protected @Nullable String getDescription() {
        return "Fires a sonic boom in the direction you are looking.";
    }

    @Override
    protected int getTypicalDuration() {
        return 0;
    }

    @Override
    protected int getTypicalCooldown() {
        return 1800;
    }
}
