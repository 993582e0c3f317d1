// Stand-in for Bukkit's World: blocks by whole-number position, the entities in it, and the
// particles and sounds of the current tick (host side: getEmitted, cleared as each tick starts).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class World {
    private final File folder;
    private final Map<List<Integer>, BlockData> blocks = new HashMap<>();
    private final Map<List<Integer>, Inventory> inventories = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> emitted = new ArrayList<>();

    public World(File folder) {
        this.folder = folder;
    }

    public File getWorldFolder() {
        return folder;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Host side: the stored data of a block and its inventory, for Block. */
    public BlockData getData(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR.createBlockData());
    }

    public void setData(int x, int y, int z, BlockData data) {
        blocks.put(List.of(x, y, z), data);
        if (data.getMaterial() == Material.DISPENSER) {
            inventories.putIfAbsent(List.of(x, y, z), new Inventory(9));
        } else {
            inventories.remove(List.of(x, y, z));
        }
    }

    public Inventory getInventory(int x, int y, int z) {
        return inventories.get(List.of(x, y, z));
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<LivingEntity> getLivingEntities() {
        return entities.stream().filter(e -> e instanceof LivingEntity).map(e -> (LivingEntity) e).toList();
    }

    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz, Predicate<Entity> filter) {
        return entities.stream().filter(e -> e.overlaps(l, dx, dy, dz) && filter.test(e)).toList();
    }

    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<T> type, Location l, double radius, Predicate<T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.overlaps(l, radius, radius, radius) && filter.test(e)).toList();
    }

    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public LivingEntity spawnEntity(Location location, EntityType type) {
        // Every type becomes a plain LivingEntity here, even ITEM or LIGHTNING_BOLT, but Bukkit
        // creates the matching entity class.
        return addEntity(new LivingEntity(type, location));
    }

    public Item dropItem(Location location, ItemStack stack) {
        return addEntity(new Item(location, stack.clone()));
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        // The offset is always the block's centre, but Bukkit adds a random offset inside the
        // block.
        return dropItem(location.clone().add(0.5, 0.5, 0.5), stack);
    }

    public LightningStrike strikeLightning(Location location) {
        // Only the bolt is added and it stays, but in Bukkit lightning damages and sets fire.
        return addEntity(new LightningStrike(location));
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra) {
        spawnParticle(particle, location, count, dx, dy, dz, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra, T data) {
        // Count, spread, speed and data are ignored, and only the name and location are recorded.
        emitted.add(particle + " " + location);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        // Category, volume and pitch are ignored here.
        emitted.add(sound + " " + location);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        emitted.add(sound + " " + location);
    }

    /** Host side: each particle or sound of this tick as "NAME Location{x,y,z}". */
    public List<String> getEmitted() {
        return emitted;
    }
}
