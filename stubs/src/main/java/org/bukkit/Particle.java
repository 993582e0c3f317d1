// Stand-in for Bukkit's Particle: only the particles the plugin spawns.
package org.bukkit;

public enum Particle {
    DUST, SMALL_GUST, SONIC_BOOM, CLOUD, END_ROD, EXPLOSION_EMITTER;

    public record DustOptions(Color color, float size) {}
}
