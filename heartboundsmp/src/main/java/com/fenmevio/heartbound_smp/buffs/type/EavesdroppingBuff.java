/*
 * Each tick, for every other player in the holder's world who is not sneaking and not trusted by
 * the holder and is within 50 blocks, plays a click that repeats faster as they get closer and
 * draws a dust particle pointing toward them.
 */
package com.fenmevio.heartbound_smp.buffs.type;

import com.fenmevio.heartbound_smp.util.TrustUtil;

import java.util.HashMap;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class EavesdroppingBuff extends BuffType {

    /**
     * Per-pair counters keyed by holder and target entity IDs, so each holder counts separately
     * for each target.
     */
    private static final HashMap<String, Integer> pairTicks = new HashMap<>();

    /**
     * Initializes the buff with the given name.
     */
    EavesdroppingBuff() {
        super("<#0b875e>Eavesdropping");
    }

    @Override
    public void enable(Player player) {

    }

    @Override
    public void disable(Player player) {

    }

    @Override
    public void tick(Player player) {
        Location loc = player.getLocation();
        Location eye = player.getEyeLocation();
        for (Player other : player.getWorld().getPlayers()) {
            if (other.getEntityId() == player.getEntityId()) continue;
            if (other.isSneaking()) continue;
            if (TrustUtil.playerTrusts(player, other)) continue;
            String key = player.getEntityId() + ";" + other.getEntityId();
            int ticks = pairTicks.getOrDefault(key, 0);
            ticks++;
            double distance = loc.distance(other.getLocation());
            if (distance > 50) continue;
            // Click interval in ticks grows linearly with distance, for example 0 blocks gives 5,
            // 25 blocks gives 13 and 50 blocks gives 21.
            int freq = (int) (distance / 50 * 16 + 5);
            if (ticks >= freq) {
                // Pitch falls linearly from 1.5 at zero distance to 0.5 at 50 blocks.
                player.playSound(other, "hbsmp:click", 1000, 1.5f - (float) (distance / 50));
                ticks = 0;
            }
            pairTicks.put(key, ticks);
            // Unit vector from the holder's eyes to the target's eyes, scaled to half a block so
            // the particle sits just in front of the holder's view.
            Vector dir = other.getEyeLocation().clone().subtract(eye).toVector().normalize();
            Location partLoc = eye.clone().add(dir.multiply(0.5));
            player.spawnParticle(Particle.DUST, partLoc, 1, new Particle.DustOptions(Color.fromRGB(0x0b875e),0.1f));
        }
    }

    @Override
    public String getDescription() {
        return "Plays a ticking sound when players come within 50 blocks, the ticking noise grows more rapid as the player approaches. There is a particle indicating the direction of the player.";
    }
}
