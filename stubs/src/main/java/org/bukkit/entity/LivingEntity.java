// Stand-in for Bukkit's LivingEntity: health, attributes, potion effects (ending after their
// duration) and death. At 0 health it dies, its killer is the source when that is a player, and
// EntityDeathEvent is fired; a dead player respawns at once, other entities leave the world.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private Player killer;

    public LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public LivingEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is kept; Bukkit throws outside 0 to max health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    /**
     * No damage event, armor or resistance here, unlike Bukkit: health drops by exactly amount.
     */
    public void damage(double amount, Entity source) {
        if (dead) return;
        health = Math.max(0, health - amount);
        if (health > 0) return;
        killer = source instanceof Player player ? player : null;
        dead = true;
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
        if (this instanceof Player) {
            dead = false;
            health = getAttribute(Attribute.MAX_HEALTH).getValue();
        } else {
            getWorld().removeEntity(this);
        }
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /** Host side: one tick of the effects' durations. */
    public void tickEffects() {
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), true, false, false));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
