/*
 * Ability that surrounds the user with a wither forcefield for 300 ticks and then goes on a
 * 1200-tick cooldown. Each tick the field is centred on the player's current position and its
 * radius grows by a quarter block per active tick, up to 5 blocks. Every living entity inside the
 * radius gets wither, except the user and entities the user trusts.
 */
package com.fenmevio.heartbound_smp.abilities;

import com.fenmevio.heartbound_smp.util.ParticleUtil;
import com.fenmevio.heartbound_smp.util.TrustUtil;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class DeathlyForcefieldAbility extends Ability{

    public DeathlyForcefieldAbility() {
        super("<#162836>Deathly Forcefield");
    }

    @Override
    protected void onActivate(Player player) {
        setCooldown(player, getTypicalCooldown());
        deactivateAfter(player, getTypicalDuration());
    }

    @Override
    protected void onDeactivate(Player player) {

    }

    @Override
    protected void onTick(Player player) {
        // While the player is dead the ability stays active, but no particles or effects are
        // produced.
        if (player.isDead())
            return;

        // The radius is capped through the tick count: after 8 active ticks it is 8 / 4 = 2.0
        // blocks, and from tick 20 on it stays at 5.0.
        int cappedTicks = Math.min(this.getActiveTicks(player), 20);
        float radius = cappedTicks / 4f;
        ParticleUtil.particleCircle(player.getLocation(), radius, Particle.DUST, new Particle.DustOptions(Color.fromRGB(0x162836), 1));

        for (LivingEntity entity : player.getWorld().getLivingEntities()) {
            double distance = entity.getLocation().distance(player.getLocation());
            if (distance > radius)
                continue;
            if (entity.getEntityId() == player.getEntityId())
                continue;
            if (TrustUtil.playerTrusts(player, entity))
                continue;

            // Wither amplifier 3 (level IV) for 50 ticks, applied again on every tick the entity
            // stays in range, so it keeps being refreshed until the entity leaves.
            entity.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 50, 3, true, true, true));
        }
    }

    @Override
    protected @Nullable String getDescription() {
        return "Creates a forcefield around yourself that applies the wither effect to all mobs and players around you.";
    }

    @Override
    protected int getTypicalDuration() {
        return 300;
    }

    @Override
    protected int getTypicalCooldown() {
        return 1200;
    }
}
