package com.fenmevio.heartbound_smp.util;

import org.bukkit.Location;
import org.bukkit.Particle;

public class ParticleUtil {

    /**
     * Distance between neighbouring points of a circle, so a larger circle gets more points.
     */
    private static final double CIRCLE_SPACING = 0.25;

    /**
     * A horizontal ring round the location, with evenly spaced points.
     */
    public static <T> void particleCircle(Location center, float radius, Particle particle, T data) {
        // Circumference over spacing, rounded up. Radius 2 gives ceil(12.57 / 0.25) = 51 points,
        // and radius 0 still gets one point.
        int points = Math.max(1, (int) Math.ceil(2 * Math.PI * radius / CIRCLE_SPACING));
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            Location point = center.clone().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            center.getWorld().spawnParticle(particle, point, 1, 0, 0, 0, 0, data);
        }
    }

    /**
     * Count points spread evenly over the surface of the sphere, along a golden-angle spiral.
     */
    public static <T> void particleSphere(Location center, float radius, int count, Particle particle, T data) {
        // About 2.4 radians, so successive points never line up in a column.
        double goldenAngle = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < count; i++) {
            // Heights step evenly from near 1 down to near -1, half a step in from each pole. A
            // count of 0 spawns nothing.
            double y = 1 - 2 * (i + 0.5) / count;
            // Radius of the horizontal slice of the unit sphere at height y.
            double ring = Math.sqrt(1 - y * y);
            double angle = goldenAngle * i;
            Location point = center.clone().add(Math.cos(angle) * ring * radius, y * radius, Math.sin(angle) * ring * radius);
            center.getWorld().spawnParticle(particle, point, 1, 0, 0, 0, 0, data);
        }
    }
}
