// Stand-in for Bukkit's Entity: position, velocity (stored, no physics; a non-finite one is refused)
// and persistent data.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    protected boolean dead;

    public Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    public EntityType getType() {
        return type;
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        velocity.checkFinite();
        this.velocity = velocity.clone();
    }

    /**
     * This and the next three setters store nothing and change nothing here, unlike Bukkit's,
     * which change the entity.
     */
    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setPersistent(boolean persistent) {
    }

    public void setVisualFire(boolean fire) {
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    /** Host side: whether this entity's box (0.25 wide and high for items, else 0.6 by 1.8) meets the box round l. */
    public boolean overlaps(Location l, double dx, double dy, double dz) {
        // Every non-item entity gets a player-sized box here, even a wither or a dragon.
        double half = type == EntityType.ITEM ? 0.125 : 0.3, height = type == EntityType.ITEM ? 0.25 : 1.8;
        return l.getWorld() == getWorld()
                && Math.abs(location.getX() - l.getX()) <= dx + half && Math.abs(location.getZ() - l.getZ()) <= dz + half
                && location.getY() <= l.getY() + dy && location.getY() + height >= l.getY() - dy;
    }
}
