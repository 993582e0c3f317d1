/*
 * Ability that sends out an expanding push from a fixed point. On activation the user's position
 * is stored as the centre. Each tick the ring grows by half a block, and every untrusted living
 * entity inside it, other than the user, is knocked outward once. Pushed entities go on a per-user
 * immune list, which onDeactivate clears, so each entity is hit at most once per activation. The
 * activation lasts 30 ticks and is followed by a 600-tick cooldown.
 */
package com.fenmevio.heartbound_smp.abilities;

import com.fenmevio.heartbound_smp.util.ParticleUtil;
import com.fenmevio.heartbound_smp.util.TrustUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public class GustAbility extends Ability {

    /**
     * UUIDs of entities already pushed during the user's current activation, which keeps an entity
     * from getting more velocity on every tick.
     */
    private final Map<UUID, List<UUID>> immuneEntities = new HashMap<>();
    /**
     * Gust centre per player: the user's position at activation.
     */
    private final Map<UUID, Location> locations = new HashMap<>();

    public GustAbility() {
        super("<#6de880>Gust");
    }

    @Override
    protected void onActivate(Player player) {
        setCooldown(player, getTypicalCooldown());
        deactivateAfter(player, getTypicalDuration());
        this.locations.put(player.getUniqueId(), player.getLocation());
    }

    @Override
    protected void onDeactivate(Player player) {
        immuneEntities.remove(player.getUniqueId());
    }

    @Override
    protected void onTick(Player player) {
        Location location = this.locations.get(player.getUniqueId());
        // The radius grows linearly: 10 active ticks give 5.0 blocks, and by the 30-tick end it
        // reaches 15.0.
        int ticks = this.getActiveTicks(player);
        float radius = ticks / 2f;
        ParticleUtil.particleCircle(location, radius, Particle.SMALL_GUST, null);
        // A missing list is replaced by a new one, and the put at the end of the tick stores it,
        // so entities pushed now stay immune on later ticks.
        List<UUID> immune = this.immuneEntities.getOrDefault(player.getUniqueId(), new ArrayList<>());

        // Entities are taken from the stored centre's world, so the push stays at the activation
        // point even if the user moves.
        for (LivingEntity entity : location.getWorld().getLivingEntities()) {
            double distance = entity.getLocation().distance(location);
            if (distance > radius)
                continue;
            if (entity.getEntityId() == player.getEntityId())
                continue;
            if (TrustUtil.playerTrusts(player, entity))
                continue;
            if (immune.contains(entity.getUniqueId()))
                continue;

            // Horizontal push away from the centre with a fixed upward component; an entity
            // straight above or below the centre has no horizontal direction and is pushed only up.
            Vector direction = entity.getLocation().toVector().subtract(location.toVector()).setY(0);
            if (direction.lengthSquared() > 0) direction.normalize();
            // Example: a unit direction of (1, 0, 0) becomes (1, 0.25, 0) times 4 = (4, 1, 0),
            // which is added to the entity's current velocity.
            Vector velocity = direction.clone().setY(0.25).multiply(4);
            entity.setVelocity(entity.getVelocity().add(velocity));
            immune.add(entity.getUniqueId());
        }
        this.immuneEntities.put(player.getUniqueId(), immune);
    }

    @Override
    protected @Nullable String getDescription() {
        return "(Quite literally) blows away all the mobs and entities around you.";
    }

    @Override
    protected int getTypicalDuration() {
        return 30;
    }

    @Override
    protected int getTypicalCooldown() {
        return 600;
    }
}
