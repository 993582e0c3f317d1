package com.fenmevio.heartbound_smp.util;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class SonicBoomUtil {

    private static final double MAX_RANGE = 15.0;
    private static final double STEP = 0.5;
    private static final double HIT_RADIUS = 1.0;
    private static final double DAMAGE = 15;

    /**
     * Fires a straight beam from the shooter's eye, stepping 0.5 blocks out to 15 blocks, so at
     * most 31 sample points.
     */
    public static void fire(Player shooter) {
        Location eye = shooter.getEyeLocation();
        Vector dir = eye.getDirection().normalize();
        World world = shooter.getWorld();

        world.playSound(
                eye,
                Sound.ENTITY_WARDEN_SONIC_BOOM,
                SoundCategory.PLAYERS,
                2.0f,
                1.0f
        );

        // Each step draws a particle and damages at most one living entity within 1 block of the
        // point.
        for (double d = 0.0; d <= MAX_RANGE; d += STEP) {
            Location point = eye.clone().add(dir.clone().multiply(d));

            world.spawnParticle(
                    Particle.SONIC_BOOM,
                    point,
                    0,
                    0, 0, 0,
                    0
            );

            // Check for entities, leaving out players that may not be attacked
            Collection<Entity> hits = world.getNearbyEntities(point, HIT_RADIUS, HIT_RADIUS, HIT_RADIUS,
                    e -> e instanceof LivingEntity
                            && e != shooter
                            && !e.isDead()
                            && (!(e instanceof Player p) || TrustUtil.canPlayersPvp(shooter, p))
            );

            // Any target found stops the solid block check for that step, so the beam isn't
            // blocked at a point where it finds a target.
            if (!hits.isEmpty()) {
                // Hit the first entity found; players that may not be attacked are passed through
                LivingEntity target = (LivingEntity) hits.iterator().next();
                // Non-players are always hit; players only when canPlayersPvp allows it, otherwise
                // the beam carries on.
                if (!(target instanceof Player targetPlayer) || TrustUtil.canPlayersPvp(shooter, targetPlayer)) {
                    target.damage(DAMAGE, shooter);

                    // Knockback
                    Vector push = target.getLocation().toVector()
                            .subtract(eye.toVector())
                            .normalize()
                            .multiply(1.5);

                    target.setVelocity(push);
                    // The beam stops at the first target it damages.
                    break;
                }
            } else if (world.getBlockAt(point).getType().isSolid()) {
                break;
            }
        }
    }

}
